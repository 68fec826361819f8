/*
 * Reads the ContentView and ViewInject annotations by reflection to set an Activity's layout,
 * report a Fragment's layout id, and fill annotated View fields from a view hierarchy. An activity
 * needs its layout set before its fields are injected, since findViewById finds nothing until
 * then; a fragment instead passes the view it inflated. Only the runtime class is examined:
 * getDeclaredFields skips superclass fields.
 */
package cn.dorronex.gs.frameworklib.binding;

import android.view.View;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.view.base.BaseActivity;
import cn.dorronex.gs.frameworklib.view.base.FrameworkFragment;

import com.frame.foreign.Logs;

import java.lang.reflect.Field;

/**
 * ClassName: ViewInjector<br>
 * Function: 对象注入类<br>
 */
public class ViewInjector {

	/**
	 * 加载Activity的布局文件<br>
	 *
	 */
	public static int loadLayout(BaseActivity activity) throws Exception {
		// Every exception here, including the missing-annotation case and one thrown by
		// setContentView, is replaced by a new exception with the same message, so the original
		// cause is lost.
		try {
			ContentView contentView = activity.getClass().getAnnotation(
					ContentView.class);
			// An annotation placed only on a superclass is not found, because ContentView is not
			// marked inherited.
			if (contentView == null)
				throw new Exception("XML File Not Found!");
			// 获取XML文件的id
			int layout = contentView.layoutId();
			// 加载布局
			activity.setContentView(layout);
			return layout;
		} catch (Exception e) {
			throw new Exception("XML File Not Found!");
		}
	}
	
	/**
	 * 获取布局文件的ID
	 * @param fragment
	 * @return 布局文件的ID，未注解时返回-1
	 */
	public static int getLayoutId(FrameworkFragment fragment) {
		// -1 is also the layoutId default, so an unannotated fragment and one annotated without a
		// value look the same.
		int layout = -1;
		try {
			ContentView contentView = fragment.getClass().getAnnotation(
					ContentView.class);
			if(contentView != null){
				layout = contentView.layoutId();
			}
		} catch (Exception e) {
		}
		return layout;
	}
	
	/**
	 * 注解activity中通过@ViewInject表示的控件
	 */
	public static void injectActivityViews(BaseActivity activity) {
		// 得到Activity中的所有成员变量
		Field[] fields = activity.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					// 获取注解在XML文件中的id
					int viewId = viewInject.viewId();
					// 获取父控件的id
					int parentId = viewInject.parentId();
					try {
						field.setAccessible(true);
						// With parentId 0 the whole activity is searched; otherwise the view is
						// looked up inside the parent, and a missing parent throws a
						// NullPointerException that the catch logs with viewId.
						if (parentId == 0) {
							// A missing id stores null; a view that does not fit the field's type
							// throws, is logged, and leaves the field unchanged.
							field.set(activity, activity.findViewById(viewId));
						} else {
							field.set(activity, activity.findViewById(parentId)
                                    .findViewById(viewId));
						}
					} catch (Exception e) {
						Logs.logE(e);
						Logs.logError("ERROR", "XML ERROR id = " + viewId);
					}
				}
			}
		}
	}

	/**
	 * 用于fragment中对注解的控件进行注解，传入的是BaseFragment的子类
	 */
	public static void injectViews(FrameworkFragment fragment, View v) {
		// 得到fragment中的所有成员变量
		Field[] fields = fragment.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					// 获取注解在XML文件中的id
					int viewId = viewInject.viewId();
					int parentId = viewInject.parentId();
					try {
						field.setAccessible(true);
						if (parentId == 0) {
							// v must be the fragment's inflated root; failures here log only the
							// exception, not the id.
							field.set(fragment, v.findViewById(viewId));
						} else {
							field.set(fragment, v.findViewById(parentId).findViewById(
									viewId));
						}
					} catch (Exception e) {
						Logs.logE(e);
					}
				}
			}
		}
	}
}
