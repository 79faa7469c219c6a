/*
 * Ad and game settings loaded from JSON onto public fields by reflection. loadDefaultConfig fills
 * every section from a bundled default file. Each ad section can later overlay AB JSON from the
 * server through checkLoadAB. isEnabled then compares that section's thresholds with the counters
 * in GameValue to decide whether the ad may show.
 */
package com.pribenia.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.calrivio.FuiException;
import com.calrivio.util;

import java.lang.reflect.Field;

public class ValueConfig {
    public BaseAdConfig banner = new BaseAdConfig();
    public CardAdConfig openad = new CardAdConfig();
    public CardAdConfig pausead = new CardAdConfig();
    public CardAdConfig overad = new CardAdConfig();
    public VideoAdConfig overvideo = new VideoAdConfig();
    public BackStepAdConfig backvideo = new BackStepAdConfig();
    public GameValue gameValue = new GameValue();

    /**
     * Maps every declared field name of the object's class and its superclasses; on a name clash
     * the superclass field wins because it is put last. For each JSON child with a matching name,
     * float, boolean, int and String fields are set directly. Any other type recurses into the
     * object the field already holds, so nested sections must be non-null beforehand. Unknown keys
     * are skipped, and any failure is rethrown as FuiException.
     */
    static void readJson(Object instance, JsonValue jsonData) {
        try {
            Class clazz = instance.getClass();
            ObjectMap<String, Field> fields = new ObjectMap<>(8);
            while (clazz != Object.class) {
                Field[] field = clazz.getDeclaredFields();
                for (Field f : field) {
                    fields.put(f.getName(), f);
                }
                clazz = clazz.getSuperclass();
            }
            for (JsonValue field = jsonData.child; field != null; field = field.next) {
                Field f = fields.get(field.name);
                if (f == null) {
                    continue;
                }
                if (f.getType() == Float.TYPE) {
                    f.set(instance, field.asFloat());
                } else if (f.getType() == Boolean.TYPE) {
                    f.set(instance, field.asBoolean());
                } else if (f.getType() == Integer.TYPE) {
                    f.set(instance, field.asInt());
                } else if (f.getType() == String.class) {
                    f.set(instance, field.asString());
                } else {
                    Object value = f.get(instance);
                    readJson(value, field);
                }
            }
        } catch (Exception e) {
            throw new FuiException(e);
        }
    }

    /**
     * The path is resolved as an internal file; a missing or malformed file surfaces as
     * FuiException.
     */
    public void loadDefaultConfig() {
        try {
            JsonValue value = new JsonReader().parse(Gdx.files.internal("res/jsonmeta/ValueDefaultMeta.json"));
            readJson(this, value);
        } catch (Exception e) {
            throw new FuiException(e);
        }
    }

    public static class BaseAdConfig {
        public int server_id = 0;
        public int position_id = 0;
        public int ad_switch = 0;
        public int once_play_time = 0;
        public int play_number = 0;
        public int install_time_long = 0;
        public int delay_limit_show_number = 0;
        public int delay_count = 0;
        public int split_time = 0;
        public int splitPassTime = 0;
        public boolean isLoadAB = false;

        /**
         * Returns true only on the call that first finds AB JSON for server_id, after overlaying
         * that JSON onto this section and notifying the helper if one is set. It returns false
         * while no data has arrived, so callers can retry. It also returns false on every call
         * after a load.
         */
        public boolean checkLoadAB(GameSdkInterface sdk) {
            if (isLoadAB) {
                return false;
            }
            String abJson = sdk.getABJsonData(server_id);
            if (abJson != null) {
                if (util.IsLog) {
                    util.logDebug("checkLoadAB", "server_id:" + server_id + "=" + abJson);
                }
                isLoadAB = true;
                ValueConfig.readJson(this, new JsonReader().parse(abJson));
                if (sdk.getHelper() != null) {
                    sdk.getHelper().onABDataUpdate(server_id);
                }
                return true;
            }
            return false;
        }

        /**
         * Passes only when delay_count is zero or negative.
         */
        public boolean checkDelayCount(String moduleName, String className){
            if (delay_count > 0) {
                if (util.IsLog) util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, delay_count=" + delay_count + ">0");
                return false;
            }
            return true;
        }

        /**
         * The rules run in order, and the first one that fails logs its reason and returns false.
         * ad_switch must be 1. installTime, totalGameCount and playTime must then reach their
         * minimums. Finally, splitPassTime must not be positive. With ad_switch=1,
         * install_time_long=3 and installTime=2, it stops at the second rule.
         */
        public boolean isEnabled(GameValue gameValue, String moduleName, String className) {
            if (ad_switch != 1) {
                if (util.IsLog)
                    util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, ad_switch=" + ad_switch);
                return false;
            }
            if (gameValue.installTime < install_time_long) {
                if (util.IsLog)
                    util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, installTime=" + gameValue.installTime + "<" + install_time_long);
                return false;
            }
            if (gameValue.totalGameCount < play_number) {
                if (util.IsLog)
                    util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, play_number=" + gameValue.totalGameCount + "<" + play_number);
                return false;
            }
            if (gameValue.playTime < once_play_time) {
                if (util.IsLog)
                    util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, playTime=" + gameValue.playTime + "<" + once_play_time);
                return false;
            }
            if (splitPassTime > 0) {
                if (util.IsLog)
                    util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, splitPassTime=" + splitPassTime);
                return false;
            }
            return true;
        }
    }

    public static class CardAdConfig extends BaseAdConfig {
        public int splash_screen_show = 0;

        /**
         * Once any card ad has shown, card sections stay off without the base rules being checked
         * at all.
         */
        @Override
        public boolean isEnabled(GameValue gameValue, String moduleName, String className) {
            if (gameValue.cardAdShowCount > 0) {
                if (util.IsLog)
                    util.logDebug(moduleName, className + "(" + position_id + "," + server_id + "), disabled, cardAdShowCount=" + gameValue.cardAdShowCount);
                return false;
            }
            return super.isEnabled(gameValue, moduleName, className);
        }
    }

    public static class BackStepAdConfig extends VideoAdConfig {
        public int function;
        public int retreat_number = 0;
        public int change_window;
        public int retreat_window;
    }

    public static class VideoAdConfig extends BaseAdConfig {
        public int point_id = 0;
    }

    /**
     * Counters that isEnabled compares against each section's thresholds.
     */
    public static class GameValue {
        public int installTime = 0;
        public int totalGameCount = 0;
        public int playTime = 0;
        public int cardAdShowCount;
    }
}
