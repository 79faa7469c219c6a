/*
 * Holds a snapshot of a node's position, size, pivot and anchor flag, and derives edge and center
 * coordinates from it for relation updates. When asAnchor is set, x and y mark the pivot point, so
 * each edge subtracts the pivot's share of the size. For example, with x 50, width 100 and pivotX
 * 0.5, an anchored attr gives left 0, center 50 and right 100; without the anchor it gives 50, 100
 * and 150.
 */
package com.calrivio;

class RelationAttr {
        float x=0;
        float y=0;
        float width=100;
        float height=100;
        float pivotX=0;
        float pivotY=0;        
        boolean asAnchor=false;

        /**
         * Resets position, pivot and anchor but leaves width and height as they were.
         */
        public void setZero(){
            x=0;
            y=0;           
            pivotX=0;
            pivotY=0;        
            asAnchor=false;
        }

        public float left(){
            float rate = asAnchor ? pivotX : 0;
            return x + (0 - rate) * width;
        }

        public float right(){
            float rate = asAnchor ? pivotX : 0;
            return x + (1 - rate) * width;
        }

        public float center(){
            float rate = asAnchor ? pivotX : 0;
            return x + (0.5f- rate) * width;
        }

        public float top(){
            float rate = asAnchor ? pivotY : 0;
            return y + (0 - rate) * height;
        }

        public float bottom(){
            float rate = asAnchor ? pivotY : 0;
            return y + (1 - rate) * height;
        }

        public float middle(){            
            float rate = asAnchor ? pivotY : 0;
            return y + (0.5f - rate) * height;
        }

        /**
         * Copies from the node's transform and returns this, so the call can be chained.
         */
        public RelationAttr set(GNode node){
            this.x = node.m_transform.position.x;
            this.y = node.m_transform.position.y;
            this.width = node.m_transform.width;
            this.height = node.m_transform.height;
            this.pivotX = node.m_transform.pivot.x;
            this.pivotY = node.m_transform.pivot.y;
            this.asAnchor = node.m_transform.asAnchor;
            return this;
        }

        public RelationAttr set(RelationAttr other){
            x=other.x;
            y=other.y;
            width=other.width;
            height=other.height;
            pivotX=other.pivotX;
            pivotY=other.pivotY;        
            asAnchor=other.asAnchor;            
            return this;
        }
    }
