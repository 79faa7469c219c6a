/*
 * Easing curves map a normalized time t in [0,1] to a progress value. Most start at 0 and end at
 * 1, while elastic and back overshoot outside [0,1]. The curves are reachable by name through
 * methods and by position through easingList, and the two use different orders. Each InOut curve
 * doubles t, runs the In shape on the first half and the Out shape on the second, and scales the
 * result by 0.5.
 */
package com.calrivio.tween;

import com.badlogic.gdx.utils.ObjectMap;

public class Easing
{
	/** linear **/
	public static IEasing linear = new IEasing() {
		@Override
		public double apply(double t) {
			return t;
		}
	};

	/** quad *********************************************************/
	public static IEasing quadIn = new IEasing() {
		@Override
		public double apply(double t) {
			return t*t;
		}
	};
	public static IEasing quadOut = new IEasing() {
		@Override
		public double apply(double t) {
			// For example, t = 0.5 gives 0.5 * 1.5 = 0.75.
			return t*(2-t);
		}
	};
	public static IEasing quadInOut = new IEasing() {
		@Override
		public double apply(double t) {
			// For example, t = 0.75 becomes 1.5, then 0.5 after the decrement, giving -0.5 * (0.5
			// * -1.5 - 1) = 0.875.
			t *= 2;
			if(t<1)
				return 0.5*t*t;
			--t;
			return -0.5*(t*(t-2)-1);
		}
	};

	/** cubic *********************************************************/
	public static IEasing cubicIn = new IEasing() {
		@Override
		public double apply(double t) {
			return t*t*t;
		}
	};
	public static IEasing cubicOut = new IEasing() {
		@Override
		public double apply(double t) {
			// Shifting t into [-1,0] turns the cubic into a decelerating curve: t = 0.5 gives
			// -0.125 + 1 = 0.875.
			--t;
			return t*t*t+1;
		}
	};
	public static IEasing cubicInOut = new IEasing() {
		@Override
		public double apply(double t) {
			t *= 2;
			if(t<1)
				return 0.5*t*t*t;
			// The second half shifts t into [-1,0] so the result rises from 0.5 to 1.
			t -= 2;
			return 0.5*(t*t*t+2);
		}
	};

	/** quart *********************************************************/
	public static IEasing quartIn = new IEasing() {
		@Override
		public double apply(double t) {
			return t*t*t*t;
		}
	};
	public static IEasing quartOut = new IEasing() {
		@Override
		public double apply(double t) {
			// At t = 1 the shifted value is 0, giving exactly 1.
			--t;
			return 1-t*t*t*t;
		}
	};
	public static IEasing quartInOut = new IEasing() {
		@Override
		public double apply(double t) {
			t *= 2;
			if(t<1)
				return 0.5*t*t*t*t;
			t -= 2;
			// t = 2 shifts to 0, giving -0.5 * -2 = 1.
			return -0.5*(t*t*t*t-2);
		}
	};

	/** quint **********************************************************/
	public static IEasing quintIn = new IEasing() {
		@Override
		public double apply(double t) {
			return t*t*t*t*t;
		}
	};
	public static IEasing quintOut = new IEasing() {
		@Override
		public double apply(double t) {
			--t;
			return t*t*t*t*t+1;
		}
	};
	public static IEasing quintInOut = new IEasing() {
		@Override
		public double apply(double t) {
			t *= 2;
			if(t<1)
				return 0.5*t*t*t*t*t;
			t -= 2;
			return 0.5*(t*t*t*t*t+2);
		}
	};

	/** sinusoidal *****************************************************/
	public static IEasing sinIn = new IEasing() {
		@Override
		public double apply(double t) {
			// At t = 1, cos(pi/2) is 0, so the result reaches 1.
			return 1-Math.cos(t*Math.PI/2);
		}
	};
	public static IEasing sinOut = new IEasing() {
		@Override
		public double apply(double t) {
			return Math.sin(t*Math.PI/2);
		}
	};
	public static IEasing sinInOut = new IEasing() {
		@Override
		public double apply(double t) {
			return 0.5*(1-Math.cos(Math.PI*t));
		}
	};

	/** exponential *****************************************************/
	public static IEasing expIn = new IEasing() {
		@Override
		public double apply(double t) {
			// 1024 is 2^10, so this is 2^(10(t-1)); t = 0 is special-cased to return 0 rather than
			// 2^-10 (about 0.000977).
			return t!=0?Math.pow(1024,t-1):0;
		}
	};
	public static IEasing expOut = new IEasing() {
		@Override
		public double apply(double t) {
            // Without the special case, t = 1 would give 1 - 2^-10 instead of exactly 1.
            return t!=1?(1-Math.pow(2,-10*t)):1;
		}
	};
	public static IEasing expInOut = new IEasing() {
		@Override
		public double apply(double t) {
            // The endpoints are pinned; the halves then use expIn and expOut scaled to [0,0.5] and
            // [0.5,1].
            if (t==0)return 0;
            if (t==1)return 1;

            t*=2;
            if (t<1)
                return .5*Math.pow(1024,t-1);
            return 0.5*(-Math.pow(2,-10*(t-1))+2);
		}
	};

	/** circular **************************************************/
	public static IEasing circIn = new IEasing() {
		@Override
		public double apply(double t) {
			// sqrt of a negative value is NaN, so t must stay within [-1,1].
			return 1-Math.sqrt(1-t*t);
		}
	};
	public static IEasing circOut = new IEasing() {
		@Override
		public double apply(double t) {
			--t;
			return Math.sqrt(1-t*t);
		}
	};
	public static IEasing circInOut = new IEasing() {
		@Override
		public double apply(double t) {
			t *= 2;
			if(t<1)
				return -0.5*(Math.sqrt(1-t*t)-1);
			t -= 2;
			return 0.5*(Math.sqrt(1-t*t)+1);
		}
	};

	/** elastic *****************************************************/
	public static IEasing elasticIn = new IEasing() {
		@Override
		public double apply(double t) {
            // Pins the endpoints because the formula at t = 0 gives -2^-10 rather than 0.
            if (t==0.0) return 0;
            if (t==1.0) return 1;
            return -Math.pow(2,10*(t-1))*Math.sin((t-1.1)*5*Math.PI);
		}
	};
	public static IEasing elasticOut = new IEasing() {
		@Override
		public double apply(double t) {
            if (t==0.0) return 0;
            if (t==1.0) return 1;
            // The oscillation shrinks by a factor 2^(-10t) around the target value of 1.
            return Math.pow(2,-10*t)*Math.sin((t-0.1)*5*Math.PI)+1;
		}
	};
	public static IEasing elasticInOut = new IEasing() {
		@Override
		public double apply(double t) {
			if(t==0.0)return 0;
			if(t==1.0)return 1;
			t *= 2;
			if(t<1)
				return -0.5*(Math.pow(2,10*(t-1))*Math.sin((t-1.1)*5*Math.PI));
			// The second half mirrors the first with a decaying envelope, centred on 1.
			return Math.pow(2,-10*(t-1))*0.5*Math.sin((t-1.1)*5*Math.PI)+1;
		}
	};

	/** back *****************************************************/
	public static IEasing backIn = new IEasing() {
		@Override
		public double apply(double t) {
			// Written as t*t*((s+1)*t - s); it dips below 0 early, for example t = 0.5 gives about
			// -0.0877, and it ends at exactly 1.
			return t*t*(2.70158*t-1.70158);
		}
	};
	public static IEasing backOut = new IEasing() {
		@Override
		public double apply(double t) {
			--t;
			return t*t*(2.70158*t+1.70158)+1;
		}
	};
	public static IEasing backInOut = new IEasing() {
		@Override
		public double apply(double t) {
			t *= 2;
			if(t<1)
				return 0.5*(t*t*(3.5949095*t-2.5949095));
			t -= 2;
			return 0.5*(t*t*(3.5949095*t+2.5949095)+2);
		}
	};

	/** bounce ***********************************************/
	public static IEasing bounceIn = new IEasing() {
		@Override
		public double apply(double t) {
			// Mirrors bounceOut in both time and value; bounceOut is read when apply runs, so
			// field order does not matter.
			return 1-bounceOut.apply(1-t);
		}
	};
	public static IEasing bounceOut = new IEasing() {
		@Override
		public double apply(double t) {
            // Four parabolas with 7.5625 = 2.75^2, so the first one reaches 1 exactly at t =
            // 1/2.75.
            if (t<1/2.75)
                return 7.5625*t*t;
			else if (t<2/2.75) {
                t-=1.5/2.75;
                return 7.5625*t*t+.75;
            }
			else if (t<2.5/2.75) {
                t-=2.25/2.75;
                return 7.5625*t*t+.9375;
			}

            // At t = 1 the shift leaves 0.125/2.75, giving 7.5625 * 0.002066 + 0.984375 = 1.
            t-=2.625/2.75;
            return 7.5625*t*t+.984375;
		}
	};
	public static IEasing bounceInOut = new IEasing() {
		@Override
		public double apply(double t) {
			// Each half is compressed into half the time and half the range.
			if(t<0.5)
                return bounceIn.apply(t*2)*0.5;
			return bounceOut.apply(t*2-1)*0.5+0.5;
		}
	};

	/**
	 * Lookup for setEasing(String); keys are exact, case-sensitive names.
	 */
	public static ObjectMap<String,IEasing> methods = new ObjectMap<String,IEasing>(){
		{
			put("linear",linear);
			put("quadIn",quadIn);
			put("quadOut",quadOut);
			put("quadInOut",quadInOut);
			put("cubicIn",cubicIn);
			put("cubicOut",cubicOut);
			put("cubicInOut",cubicInOut);
			put("quartIn",quartIn);
			put("quartOut",quartOut);
			put("quartInOut",quartInOut);
			put("quintIn",quintIn);
			put("quintOut",quintOut);
			put("quintInOut",quintInOut);
			put("sinIn",sinIn);
			put("sinOut",sinOut);
			put("sinInOut",sinInOut);
			put("expIn",expIn);
			put("expOut",expOut);
			put("expInOut",expInOut);
			put("circIn",circIn);
			put("circOut",circOut);
			put("circInOut",circInOut);
			put("elasticIn",elasticIn);
			put("elasticOut",elasticOut);
			put("elasticInOut",elasticInOut);
			put("backIn",backIn);
			put("backOut",backOut);
			put("backInOut",backInOut);
			put("bounceIn",bounceIn);
			put("bounceOut",bounceOut);
			put("bounceInOut",bounceInOut);
		}
	};

	/**
	 * Order differs from methods (sin comes before quad) and is addressed by EaseType ordinal, so
	 * inserting a curve shifts every later index.
	 */
	public static IEasing[] easingList = new IEasing[]{
		linear,
		sinIn,sinOut,sinInOut,
		quadIn,quadOut,quadInOut,
		cubicIn,cubicOut,cubicInOut,
		quartIn,quartOut,quartInOut,
		quintIn,quintOut,quintInOut,
		expIn,expOut,expInOut,
		circIn,circOut,circInOut,
		elasticIn,elasticOut,elasticInOut,
		backIn,backOut,backInOut,
		bounceIn,bounceOut,bounceInOut
	};

}
