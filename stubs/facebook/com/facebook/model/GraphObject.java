// Plain stand-in for the Facebook SDK 3.x interface com.facebook.model.GraphObject: a JSONObject behind a java.lang.reflect.Proxy.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Only cast, setProperty and getInnerJSONObject are declared, where the SDK interface also has
 * getProperty, removeProperty and asMap.
 */
public interface GraphObject {
	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	void setProperty(String propertyName, Object propertyValue);

	JSONObject getInnerJSONObject();

	final class Factory {
		public static GraphObject create() {
			return create(new JSONObject());
		}

		public static GraphObject create(JSONObject json) {
			return createProxy(GraphObject.class, json);
		}

		/**
		 * Any sub-interface is served by the same JSONObject: getFooBar() reads property
		 * "foo_bar", setFooBar(v) writes it.
		 */
		private static <T extends GraphObject> T createProxy(final Class<T> graphObjectClass, final JSONObject json) {
			final InvocationHandler handler = new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws JSONException {
					final String name = method.getName();
					if (method.getDeclaringClass() == Object.class) {
						return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : json.toString();
					}
					if (name.equals("cast")) {
						return createProxy((Class<? extends GraphObject>) args[0], json);
					}
					if (name.equals("getInnerJSONObject")) {
						return json;
					}
					if (name.equals("setProperty")) {
						json.put((String) args[0], args[1]);
						return null;
					}
					if (name.startsWith("get") && args == null) {
						// Gives the raw JSON value, unlike the SDK, which converts it to the
						// getter's return type.
						return json.opt(propertyName(name));
					}
					if (name.startsWith("set") && args != null && args.length == 1) {
						json.put(propertyName(name), args[0]);
						return null;
					}
					throw new UnsupportedOperationException("GraphObject has no method " + name);
				}
			};
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(), new Class<?>[] { graphObjectClass }, handler));
		}

		private static String propertyName(String accessor) {
			return accessor.substring(3).replaceAll("(.)([A-Z])", "$1_$2").toLowerCase(java.util.Locale.US);
		}
	}
}
