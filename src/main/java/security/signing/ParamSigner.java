/*
 * Prepares request parameters for signing. filterSignParams drops null or empty values and the
 * sign and sign_type keys. buildSignString joins the remaining pairs as key=value in sorted key
 * order, with & between them.
 */
package security.signing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParamSigner {

	/**
	 * 字符串首位为key=value，中间为&key；=；value
	 * <key,value>
	 * 按字典序排序
	 * A=B&C=D
	 */
	public static String buildSignString(Map<String, Object> params) {
		//1 将Key放入到集合里面排序
		List<String> paramKeyList = new ArrayList<String>(params.keySet());
		// Uses natural String order, so uppercase keys sort before lowercase ones; for example, B
		// comes before a.
		Collections.sort(paramKeyList);

		//2 遍历集合
		StringBuilder signBuilder = new StringBuilder();
		for (int i = 0; i < paramKeyList.size(); i++) {
			String key = paramKeyList.get(i);
			Object param = params.get(key);
			// The last pair gets no trailing &, so {b=2, a=1} becomes a=1&b=2. An empty map gives
			// an empty string.
			if(i == paramKeyList.size() - 1){
				signBuilder
						.append(key)
						.append("=")
						.append(param);

			}else{
				signBuilder
						.append(key)
						.append("=")
						.append(param)
						.append("&");
			}
		}
		return signBuilder.toString();
	}

	public static Map<String, Object> filterSignParams(Map<String, Object> paramsMap) {

		// 过滤空值以及sign、sign_type参数
		Map<String, Object> signParams = new HashMap<>();
		// Null or empty input yields a new empty map, never null.
		if (paramsMap != null && paramsMap.size() > 0) {
			Set<String> keys = paramsMap.keySet();
			for (String key : keys) {
				Object value = paramsMap.get(key);
				// The key checks ignore case, so SIGN and Sign_Type are dropped as well.
				// value.equals("") matches only empty String values.
				if(value != null && !value.equals("") && !key.equalsIgnoreCase("sign") && !key.equalsIgnoreCase("sign_type")){
					signParams.put(key,value);
				}

			}
		}
		return signParams;
	}
}
