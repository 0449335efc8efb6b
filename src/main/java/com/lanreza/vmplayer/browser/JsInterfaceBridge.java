/*
 * Exposes Java objects to page JavaScript through prompt rather than addJavascriptInterface, since
 * both switch methods return false. addInterface stores objects by name. injectInterfaces loads a
 * generated script that defines window.<name> with one stub per public method, and each stub calls
 * prompt with MAGIC_PROMPT_CODE, a colon and JSON of object, method and arguments. The host's
 * prompt handling must pass prompts to handlePrompt, which invokes the method by reflection and
 * confirms the prompt with the return value, which the stub then returns.
 */
package com.lanreza.vmplayer.browser;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class dedicated to webview 	addJavascriptInterface
 */
public class JsInterfaceBridge {
	/**
	 * Maps each name to its object; it is read when building the script and again when dispatching
	 * a prompt.
	 */
	private HashMap interfaces = new HashMap();
	/**
	 * Built on the first injection and reused afterwards, so interfaces added later are missing
	 * from the script.
	 */
	private String injectionScript = null;

	/**
	 * Methods every class inherits from Object; getMethods returns them, so they are skipped and
	 * get no stub.
	 */
	private static final String RESERVED_METHOD_NAMES[] = { "getClass",
			"hashCode", "notify", "notifyAll", "equals", "toString", "wait" };

	WebView webView;

	public void attachWebView (WebView webView) {
		this.webView = webView;
		removeSearchBoxBridge();
	}

	public void addInterface(Object inter, String interfaceName) {
		if (TextUtils.isEmpty(interfaceName))
			return;

		if (shouldUseDirectInterface()) {
			webView.addJavascriptInterface(inter, interfaceName);
		} else {
			interfaces.put(interfaceName, inter);
		}
	}

	/**
	 * Removes searchBoxJavaBridge_ only when the legacy check is on and the direct path is off.
	 * With both flags false it removes nothing and returns false.
	 */
	private boolean removeSearchBoxBridge() {
		boolean didRemoveSearchBoxJavaBridge_ = false;
		if (shouldSkipLegacyBridge() && !shouldUseDirectInterface()) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			didRemoveSearchBoxJavaBridge_ = true;
		}
		return didRemoveSearchBoxJavaBridge_;
	}

	/**
	 * inject a js in web view to catch interface
	 */
	public void injectInterfaces(WebView view) {
		if (interfaces.isEmpty()) {
			return;
		}

		if (TextUtils.isEmpty(injectionScript)) {
			injectionScript = buildInjectionScript();
		}
		webView.loadUrl(injectionScript);
	}

	private String buildInjectionScript() {
		String script = null;
		int interfacesCount = interfaces.size();
		if (interfacesCount == 0) {
			injectionScript = null;
		} else {
			Iterator interfacesIt = interfaces.entrySet().iterator();

			StringBuilder buffer = new StringBuilder();
			// All definitions sit inside one immediately called function. An exception while
			// building keeps the text built so far and still closes the function.
			buffer.append("javascript:(function JsAddJavascriptInterface_(){");
			try {
				while (interfacesIt.hasNext()) {
					Map.Entry entry = (Map.Entry) interfacesIt.next();
					String interfaceName = (String) entry.getKey();
					Object inter = entry.getValue();

					appendInterfaceScript(interfaceName, inter, buffer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			script = buffer.append("})()").toString();
		}
		return script;
	}

	private void appendInterfaceScript(String objectName, Object inter,
			StringBuilder buffer) {
		if (TextUtils.isEmpty(objectName) || inter == null || buffer == null)
			return;

		Class interClass = inter.getClass();

		// An existing window.<name> is left untouched and only logged, so injecting again on the
		// same page has no further effect.
		buffer.append("if(typeof(window.").append(objectName)
				.append(")!='undefined'){")
				.append("    console.log('window.")
				.append(objectName)
				.append("_js_interface_name is exist!!');")
				.append("}else {")
				.append("    window.").append(objectName).append("={");

		// getMethods includes inherited public methods. Overloads share a name, so the object
		// literal keeps one stub per name, the last one written.
		Method[] methods = interClass.getMethods();
		for (Method method : methods) {
			String methodName = method.getName();
			if (isReservedMethod(methodName))
				continue;

			buffer.append("        ").append(methodName).append(":function(");

			// Parameters are named arg0 to argN-1, e.g. two parameters give function(arg0,arg1).
			// The same list fills the args array below.
			int propertyCount = method.getParameterTypes().length;
			if (propertyCount > 0) {
				int maxCount = propertyCount - 1;
				for (int i = 0; i < maxCount; ++i) {
					buffer.append("arg").append(i).append(",");
				}
				buffer.append("arg").append(maxCount);
			}
			buffer.append(") {");

			// Only methods that return a value return prompt's result, which is the string
			// handlePrompt passes to result.confirm.
			if (method.getReturnType() != Void.TYPE) {
				buffer.append("            return ").append("prompt('")
						.append(MAGIC_PROMPT_CODE).append(":'+");
			} else {
				buffer.append("            prompt('").append(MAGIC_PROMPT_CODE)
						.append(":'+");
			}

			buffer.append("JSON.stringify({");
			buffer.append("obj").append(":'").append(objectName).append("',");
			buffer.append("func").append(":'").append(methodName).append("',");
			buffer.append("args").append(":[");

			if (propertyCount > 0) {
				int maxCount = propertyCount - 1;
				for (int i = 0; i < maxCount; ++i) {
					buffer.append("arg").append(i).append(",");
				}
				buffer.append("arg").append(maxCount);
			}
			buffer.append("]})");

			buffer.append(");");
			buffer.append("        }, ");

		}

		buffer.append("    };").append("}");

	}
	
	private static final String MAGIC_PROMPT_CODE = "MyApp";
	
	
	/**
	 * 当浏览器点击 弹框 时处理
	 * @param url
	 * @param message
	 * @param defaultValue
	 * @param result
	 */
	public boolean handlePrompt(WebView view , String url,
			String message, String defaultValue, JsPromptResult result) {

		// Ordinary prompts return false so the WebView handles them as usual. A bridge prompt
		// returns true only when the call succeeds; on a parse or call failure the result is
		// cancelled and false is returned.
		if (message.startsWith(MAGIC_PROMPT_CODE + ":")) {

			String msgBody = message.substring((MAGIC_PROMPT_CODE + ":").length());
			try {
				JSONObject pack = new JSONObject(msgBody);
				String objectName = pack.getString("obj");
				String methodName = pack.getString("func");
				JSONArray argArray = pack.getJSONArray("args");

				Object[] args = null;
				// An empty args array leaves args null, which matches a lookup for a method with
				// no parameters.
				if (argArray != null) {
					int argCount = argArray.length();
					if (argCount > 0) {
						args = new Object[argCount];
						for (int i = 0; i < argCount; ++i) {
							args[i] = argArray.get(i);
						}
					}
				}

				//JavaScript使用函数 请回调
				boolean invokeOK = invokeMethod(result, objectName, methodName, args);
				if (invokeOK) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			result.cancel();
		
		}

		return false;
	}

	/**
	 * Parameter types come from the JSON values: Integer becomes int, Boolean becomes boolean, and
	 * anything else becomes String. Target methods must declare exactly those types, e.g. args
	 * [3,"x"] look up f(int, String). An unknown name or a failed lookup or call cancels the
	 * result.
	 */
	private boolean invokeMethod(JsPromptResult result, String objectName,
			String methodName, Object[] args) {
		boolean invokeOK = true;
		
		Object inter = interfaces.get(objectName);

		if (inter == null) {
			result.cancel();
			return false;
		} else {
			Class parameterTypes[] = null;
			int argCount = args != null ? args.length : 0;
			if (argCount > 0) {
				parameterTypes = new Class[argCount];
				for (int i = 0; i < argCount; ++i) {
					Object arg = args[i];
					parameterTypes[i] = toParameterType(arg);
				}
			}

			try {

				Class clazz = inter.getClass();
				Method method = clazz
						.getMethod(methodName, parameterTypes);
				Object returnValue = method.invoke(inter, args);

				// A null return, which includes void methods, confirms with an empty string.
				boolean isReturnNoValue = returnValue == null
						|| returnValue.getClass() == Void.TYPE;
				result.confirm(isReturnNoValue ? "" : returnValue.toString());
			} catch (NoSuchMethodException e) {
				invokeOK = false;
				e.printStackTrace();
			} catch (Exception e) {
				invokeOK = false;
				e.printStackTrace();
			}

			if (!invokeOK) {
				result.cancel();
			}
			return invokeOK;
		}
	}

	private Class toParameterType(Object arg) {
		Class clazz = arg.getClass();
		if (clazz == Integer.class) {
			return Integer.TYPE;
		}
		if (clazz == Boolean.class) {
			return Boolean.TYPE;
		}
		return String.class;
	}

	private boolean isReservedMethod(String methodName) {
		boolean isReservedMethodname = false;
		for (String reserved : RESERVED_METHOD_NAMES) {
			if (reserved.equals(methodName)) {
				isReservedMethodname = true;
				break;
			}
		}

		return isReservedMethodname;
	}

	private boolean shouldSkipLegacyBridge() {
		return false;
	}

	private boolean shouldUseDirectInterface() {
		return false;
	}

}
