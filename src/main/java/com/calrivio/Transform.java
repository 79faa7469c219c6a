/*
 * Holds a 2D node's position, scale, rotation, skew and pivot and turns them into a local affine
 * Matrix and a world Matrix combined with a parent's. Changes are tracked with counters:
 * updateSkew and setFromMatrix bump _localID, and the local matrix is rebuilt only when _localID
 * differs from _currentLocalID. The world matrix is recomputed only when the parent's _worldID
 * differs from the cached _parentID. Writing position or scale does not bump _localID by itself,
 * and the rebuild uses the cached sine and cosine values, which only updateSkew refreshes.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;

public class Transform {

    /**
     * Degrees-to-radians factor; rotation and skew are stored in degrees.
     */
    static final float TO_RADIANS = 0.017453292519943295f;
    static Transform IDENTITY = new Transform();

    public Matrix worldTransform = new Matrix();
    public Matrix localTransform = new Matrix();

    /**
     * Incremented each time the world matrix is recomputed, so that children compare against it to
     * detect a parent change.
     */
    int _worldID = 0;
    /**
     * The parent's _worldID seen at the last world update; setting it to -1 forces a world
     * recompute after a local change.
     */
    int _parentID = 0;

    public Vector2 position = new Vector2(0f, 0f);
    public Vector2 scale = new Vector2(1f, 1f);
    public Vector2 pivot = new Vector2();
    public Vector2 skew = new Vector2();

    public float rotation = 0f;
    public float width = 0f;
    public float height = 0f;
    public boolean asAnchor = false;

    /**
     * Cached axis terms; the defaults equal the values for zero rotation and zero skew.
     */
    public float _cx = 1.0F;
    public float _sx = 0.0F;
    public float _cy = 0.0F;
    public float _sy = 1.0F;
    public int _localID = 0;
    public int _currentLocalID = 0;

    /**
     * Mode 1 adds centerScale as an extra scale applied about the node's center.
     */
    public int mode = 0;
    public float centerScale = 1.0f;

    public void updateWorldTransform(Transform parent) {
        this.updateTransform(parent);
    }

    public void updateSkew() {
        // Rotation 90 with no skew gives _cx 0, _sx 1, _cy -1, _sy 0, which is a plain 90-degree
        // rotation.
        this._cx = (float) Math.cos((this.rotation + this.skew.y) * TO_RADIANS);
        this._sx = (float) Math.sin((this.rotation + this.skew.y) * TO_RADIANS);
        this._cy = (float) -Math.sin((this.rotation - this.skew.x) * TO_RADIANS); // cos, added PI/2
        this._sy = (float) Math.cos((this.rotation - this.skew.x) * TO_RADIANS); // sin, added PI/2

        this._localID++;
    }


    //只更新仅仅本地的矩阵
    public void updateLocalTransform() {

        //根据position,scale,rotation生成本地矩阵
        Matrix lt = this.localTransform;

        // Rebuilds only the local matrix, but resets _parentID so that the next updateTransform
        // also recomputes the world matrix.
        if (_localID != _currentLocalID) {

            // get the matrix values of the displayobject based on its transform properties..
            float sx = this.scale.x;
            float sy = this.scale.y;

            // mode 1: scale around the center, as in updateTransform
            if (mode == 1) {
                sx *= centerScale;
                sy *= centerScale;
            }
            lt.a = (this._cx * sx);
            lt.b = (this._sx * sx);
            lt.c = (this._cy * sy);
            lt.d = (this._sy * sy);

            // The pivot is a fraction of the size, and subtracting its transformed offset makes
            // rotation and scale act around it; width 100 with pivot.x 0.5 gives px 50.
            float px = this.pivot.x * this.width;
            float py = this.pivot.y * this.height;
            lt.tx = this.position.x - ((lt.a * px) + (lt.c * py));
            lt.ty = this.position.y - ((lt.b * px) + (lt.d * py));

            // Registration calculation
            this._currentLocalID = this._localID;
            // Without asAnchor the pivot offset is added back, so position marks the unrotated
            // corner; with width 100, pivot 0.5, scale 1 and no rotation, tx is x, while with
            // asAnchor tx is x - 50 and position marks the pivot itself.
            if (!this.asAnchor) {
                lt.tx += px;
                lt.ty += py;
            }
            // Shifts the box so the extra centerScale grows around its center; with width 100,
            // pivot 0 and centerScale 2, tx moves by -50, so the 200-wide box keeps its center at
            // x + 50.
            if (mode == 1) {
                lt.tx -= this.width * this.scale.x * (0.5f - this.pivot.x) * (centerScale - 1.f);
                lt.ty -= this.height * this.scale.y * (0.5f - this.pivot.y) * (centerScale - 1.f);
            }
            this._parentID = -1;
        }
    }

    //在本地矩阵基础上 更新有父亲组件的 统一矩阵
    public void updateTransform(Transform parent) {

        Matrix lt = this.localTransform;

        if (_localID != _currentLocalID) {

            // get the matrix values of the displayobject based on its transform properties..
            float sx = this.scale.x;
            float sy = this.scale.y;

            // mode 1: scale around the center
            if (mode == 1) {
                sx *= centerScale;
                sy *= centerScale;
            }
            lt.a = (this._cx * sx);
            lt.b = (this._sx * sx);
            lt.c = (this._cy * sy);
            lt.d = (this._sy * sy);

            float px = this.pivot.x * this.width;
            float py = this.pivot.y * this.height;
            lt.tx = this.position.x - ((lt.a * px) + (lt.c * py));
            lt.ty = this.position.y - ((lt.b * px) + (lt.d * py));

            // Registration calculation
            this._currentLocalID = this._localID;
            if (!this.asAnchor) {
                lt.tx += px;
                lt.ty += py;
            }
            if (mode == 1) {
                lt.tx -= this.width * this.scale.x * (0.5f - this.pivot.x) * (centerScale - 1.f);
                lt.ty -= this.height * this.scale.y * (0.5f - this.pivot.y) * (centerScale - 1.f);
            }
            this._parentID = -1;
        }

        // only recompute the world matrix when the local matrix or the parent's world matrix changed
        if (this._parentID != parent._worldID) {

            // concat the parent matrix with the objects transform.
            Matrix pt = parent.worldTransform;
            Matrix wt = this.worldTransform;

            // World is local times parent in row-vector form: the local translation is carried
            // through the parent's linear part and then offset by the parent's translation.
            wt.a = (lt.a * pt.a) + (lt.b * pt.c);
            wt.b = (lt.a * pt.b) + (lt.b * pt.d);
            wt.c = (lt.c * pt.a) + (lt.d * pt.c);
            wt.d = (lt.c * pt.b) + (lt.d * pt.d);
            wt.tx = (lt.tx * pt.a) + (lt.ty * pt.c) + pt.tx;
            wt.ty = (lt.tx * pt.b) + (lt.ty * pt.d) + pt.ty;

            this._parentID = parent._worldID;

            // update the id of the transform..
            this._worldID++;
        }

    }

    /**
     * After decompose writes into this transform, _localID is bumped so that the next update
     * rebuilds the local matrix.
     */
    public void setFromMatrix(Matrix matrix) {
        matrix.decompose(this);
        this._localID++;
    }

}
