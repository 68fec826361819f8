package cn.dorronex.gs.frameworklib.annotation;

import android.support.annotation.IdRes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ClassName: ViewInject<br>
 * Function: 注解需要注入的控件<br>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/**
	 * 注解对象的id
	 */
	@IdRes int viewId() default -1;
	
	/**
	 * 父控件的id，为0时直接查找注解对象
	 */
	@IdRes int parentId() default 0;
}
