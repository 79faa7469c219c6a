package com.calrivio;

/** The game's data tables, loaded with the stage and disposed with its assets. */
public interface GMetaInterface {
    Object get(String metaName, String id);

    void load();

    void dispose();
}
