// Stand-in for xUtils' com.lidroid.xutils.view.annotation.event.OnClick (not served by any registry).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击绑定：ViewUtils.inject把这些id的View的点击交给所注方法 public void m(View)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {

	int[] value();
}
