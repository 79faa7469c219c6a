/*
 * A 2D affine transform held as a, b, c, d, tx, ty, mapping a point to x' = a*x + c*y + tx and y'
 * = b*x + d*y + ty. Mutating methods change the instance in place and return it, so calls can be
 * chained. The apply methods map points forward, and applyInverse maps them back without changing
 * the matrix. The Temp variants write into one static vector shared by every Matrix, so each
 * result is overwritten by the next Temp call.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;

public class Matrix
{
    
    /**
     * A shared, ordinary mutable instance, so any mutating call on it changes it for every user.
     */
    public static Matrix IDENTITY = new Matrix();  

    static Vector2          s_tempPoint = new Vector2();

    public float             a  = 1;
    public float             b  = 0;
    public float             c  = 0;
    public float             d  = 1;
    public float             tx = 0;
    public float             ty = 0;

    
    /**
     * Reads a, b, tx from entries 0 to 2 and c, d, ty from entries 3 to 5.
     */
    public void fromArray(float[] array)
    {
        this.a = array[0];
        this.b = array[1];
        this.c = array[3];
        this.d = array[4];
        this.tx = array[2];
        this.ty = array[5];
    }


    public Matrix set(float a, float b, float c, float d, float tx, float ty)
    {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.tx = tx;
        this.ty = ty;
        return this;
    }

    /**
     * Allocates a 9-element array when out is null. transpose gives the column-major order a, b,
     * 0, c, d, 0, tx, ty, 1; otherwise the rows are a, c, tx / b, d, ty / 0, 0, 1.
     */
    public float[] toArray(boolean transpose, float[] out)
    {
        if (out == null)
        {
            out = new float[9];
        }
        
        if (transpose)
        {
            out[0] = this.a;
            out[1] = this.b;
            out[2] = 0;
            out[3] = this.c;
            out[4] = this.d;
            out[5] = 0;
            out[6] = this.tx;
            out[7] = this.ty;
            out[8] = 1;
        }
        else
        {
            out[0] = this.a;
            out[1] = this.c;
            out[2] = this.tx;
            out[3] = this.b;
            out[4] = this.d;
            out[5] = this.ty;
            out[6] = 0;
            out[7] = 0;
            out[8] = 1;
        }
        return out;
    }

    public Vector2 apply(Vector2 pos, Vector2 newPos)
    {
        float x = pos.x;
        float y = pos.y;
        newPos.x = this.a * x + this.c * y + this.tx;
        newPos.y = this.b * x + this.d * y + this.ty;
        return newPos;
    }
    
    public Vector2 apply(float x,float y, Vector2 newPos)
    {
        newPos.x = this.a * x + this.c * y + this.tx;
        newPos.y = this.b * x + this.d * y + this.ty;
        return newPos;
    }
  
    public Vector2 applyTemp(Vector2 pos){
        float x = pos.x;
        float y = pos.y;
        s_tempPoint.x = this.a * x + this.c * y + this.tx;
        s_tempPoint.y = this.b * x + this.d * y + this.ty;
        return s_tempPoint;
    }
   
    public Vector2 applyInverse(float x,float y, Vector2 newPos){
        // Uses the reciprocal of the determinant a*d - b*c, so a zero determinant yields infinite
        // or NaN coordinates; for a pure translation with tx 5, the point (5, 0) maps back to (0,
        // 0).
        float id = 1 / (this.a * this.d + this.c * -this.b);
        newPos.x = this.d * id * x + -this.c * id * y + (this.ty * this.c - this.tx * this.d) * id;
        newPos.y = this.a * id * y + -this.b * id * x + (-this.ty * this.a + this.tx * this.b) * id;
        return newPos;
    }
   
    public Vector2 applyInverse(Vector2 pos,Vector2 newPos){
        float id = 1 / (this.a * this.d + this.c * -this.b);
        float x = pos.x;
        float y = pos.y;

        newPos.x = this.d * id * x + -this.c * id * y + (this.ty * this.c - this.tx * this.d) * id;
        newPos.y = this.a * id * y + -this.b * id * x + (-this.ty * this.a + this.tx * this.b) * id;
        return newPos;
    }
       
    public Vector2 applyInverseTemp(float x,float y){
        float id = 1 / (this.a * this.d - this.c * this.b);        
        s_tempPoint.x = this.d * id * x - this.c * id * y + (this.ty * this.c - this.tx * this.d) * id;
        s_tempPoint.y = this.a * id * y - this.b * id * x + (-this.ty * this.a + this.tx * this.b) * id;
        return s_tempPoint;
    }
   
    /**
     * Adds after the existing transform, so the shift is in output coordinates and is not scaled
     * or rotated.
     */
    public Matrix translate(float x, float y)
    {
        this.tx += x;
        this.ty += y;
        return this;
    }
   
    /**
     * Scales the output: a, c, tx are multiplied by x and b, d, ty by y, which is the same as
     * applying the scale after the current transform.
     */
    public Matrix scale(float x, float y)
    {
        this.a *= x;
        this.d *= y;
        this.c *= x;
        this.b *= y;
        this.tx *= x;
        this.ty *= y;
        return this;
    }
   
    /**
     * The angle is in radians; the rotation is applied after the current transform, so the
     * translation rotates too.
     */
    public Matrix rotate(float angle)
    {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float a1 = this.a;
        float c1 = this.c;
        float tx1 = this.tx;
        this.a = a1 * cos - this.b * sin;
        this.b = a1 * sin + this.b * cos;
        this.c = c1 * cos - this.d * sin;
        this.d = c1 * sin + this.d * cos;
        this.tx = tx1 * cos - this.ty * sin;
        this.ty = tx1 * sin + this.ty * cos;
        return this;
    }
   
    /**
     * Produces this × mat: points go through mat first and then through the old this.
     */
    public Matrix append(Matrix mat){
        float a1 = this.a;
        float b1 = this.b;
        float c1 = this.c;
        float d1 = this.d;
        this.a = mat.a * a1 + mat.b * c1;
        this.b = mat.a * b1 + mat.b * d1;
        this.c = mat.c * a1 + mat.d * c1;
        this.d = mat.c * b1 + mat.d * d1;
        this.tx = mat.tx * a1 + mat.ty * c1 + this.tx;
        this.ty = mat.tx * b1 + mat.ty * d1 + this.ty;
        return this;
    }
   
    /**
     * Builds rotation, skew and scale, then sets the translation so that the local point (pivotX,
     * pivotY) lands on (x, y).
     */
    public Matrix setTransform(float x, float y,boolean staticPivot, float pivotX, float pivotY, float scaleX,
            float scaleY, float rotation,float skewY, float skewX)
    {
        float rcx = (float) (Math.cos(rotation + skewX) * scaleX);
        float rnx = (float) (Math.sin(rotation + skewX) * scaleX);
        float rcy = (float) (-Math.sin(rotation - skewY) * scaleY);
        float rny = (float) (Math.cos(rotation - skewY) * scaleY);
        this.a = rcx;
        this.b = rnx;
        this.c = rcy;
        this.d = rny;
        this.tx = x - (pivotX * rcx + pivotY * rcy);
        this.ty = y - (pivotX * rnx + pivotY * rny);
        return this;
    }

    public Matrix setTransform(float x, float y, boolean staticPivot,float pivotX, float pivotY, float scaleX,
            float scaleY, float rotation)    {

        float rcx = (float) (Math.cos(rotation) * scaleX);
        float rnx = (float) (Math.sin(rotation) * scaleX);
        float rcy = (float) (-Math.sin(rotation) * scaleY);
        float rny = (float) (Math.cos(rotation) * scaleY);
        this.a = rcx;
        this.b = rnx;
        this.c = rcy;
        this.d =  rny;
        this.tx = x - (pivotX * rcx + pivotY * rcy);
        this.ty = y - (pivotX * rnx + pivotY * rny);        
        // With a non-static pivot the pivot is added back, so (x, y) places the unrotated local
        // origin. For example, scale 2, pivot (10, 0) and x = 0 give tx = 0 - 20 + 10 = -10, and
        // the pivot maps to (10, 0).
        if(staticPivot==false){
            this.tx += pivotX;
            this.ty += pivotY;    
        }
        return this;
    }

    public Matrix prepend(Matrix mat)
    {
        float tx1 = this.tx;
        // Produces mat × this: points go through the old this and then through mat. The linear
        // product is skipped when mat's linear part is identity, but mat's translation is always
        // applied.
        if (mat.a != 1 || mat.b != 0 || mat.c != 0 || mat.d != 1)
        {
            float a1 = this.a;
            float c1 = this.c;
            this.a = a1 * mat.a + this.b * mat.c;
            this.b = a1 * mat.b + this.b * mat.d;
            this.c = c1 * mat.a + this.d * mat.c;
            this.d = c1 * mat.b + this.d * mat.d;
        }

        this.tx = tx1 * mat.a + this.ty * mat.c + mat.tx;
        this.ty = tx1 * mat.b + this.ty * mat.d + mat.ty;

        return this;
    }

    public Transform decompose(Transform transform)
    {
        float a = this.a;
        float b = this.b;
        float c = this.c;
        float d = this.d;

        float skewX = (float) -Math.atan2(-c, d);
        float skewY = (float) Math.atan2(b, a);

        float delta = Math.abs(skewX + skewY);

        // A sum near zero (or a full turn) means both axes are turned by the same angle, as in a
        // pure rotation, so rotation takes skewY and skew is cleared; otherwise both angles are
        // reported as skew with rotation 0.
        if (delta < 0.00001 || Math.abs(Math.PI * 2 - delta) < 0.00001)
        {
            transform.rotation = skewY;
            if (a < 0 && d >= 0)
            {
                transform.rotation += transform.rotation <= 0 ? Math.PI : -Math.PI;
            }
            transform.skew.x = transform.skew.y = 0;

        }
        else
        {
            transform.rotation = 0;
            transform.skew.x = skewX;
            transform.skew.y = skewY;
        }

        // next set scale
        transform.scale.x = (float) Math.sqrt(a * a + b * b);
        // Scale is the length of each axis column, so it is never negative, even for a mirrored
        // matrix.
        transform.scale.y = (float) Math.sqrt(c * c + d * d);

        // next set position
        transform.position.x = this.tx;
        transform.position.y = this.ty;
        return transform;
    }
 
    public Matrix invert()
    {
        float a1 = this.a;
        float b1 = this.b;
        float c1 = this.c;
        float d1 = this.d;
        float tx1 = this.tx;
        // Inverts in place; a zero determinant makes every field infinite or NaN.
        float n = a1 * d1 - b1 * c1;

        this.a = d1 / n;
        this.b = -b1 / n;
        this.c = -c1 / n;
        this.d = a1 / n;
        this.tx = (c1 * this.ty - d1 * tx1) / n;
        // ty is written last because both this line and the one above must read the original ty.
        this.ty = -(a1 * this.ty - b1 * tx1) / n;
        return this;

    }
 
    public Matrix identity(){
        this.a = 1;
        this.b = 0;
        this.c = 0;
        this.d = 1;
        this.tx = 0;
        this.ty = 0;
        return this;
    }

    @Override
    public Matrix clone(){
        Matrix matrix = new Matrix();
        matrix.a = this.a;
        matrix.b = this.b;
        matrix.c = this.c;
        matrix.d = this.d;
        matrix.tx = this.tx;
        matrix.ty = this.ty;
        return matrix;
    }

    /**
     * Copies this matrix into the argument and returns the argument, not this.
     */
    public Matrix copy(Matrix matrix){
        matrix.a = this.a;
        matrix.b = this.b;
        matrix.c = this.c;
        matrix.d = this.d;
        matrix.tx = this.tx;
        matrix.ty = this.ty;
        return matrix;
    }
}
