package cn.dorronex.gs.frameworklib.annotation;

import android.support.annotation.LayoutRes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ClassName: ContentView<br>
 * Function: 注解Activity或Fragment的布局<br>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {

	/**
	 * 布局文件
	 */
	@LayoutRes int layoutId() default -1;
}
