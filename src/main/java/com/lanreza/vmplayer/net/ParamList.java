/*
 * Collects request parameters in order and renders them as a "key=value&key=value" form body,
 * which HttpTask both hashes and sends. Values can be added raw, AES-encrypted, copied from a JSON
 * object or read from AppConfig. encodeValues URL-encodes them in place just before sending.
 */
package com.lanreza.vmplayer.net;

import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.FormatUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered HttpHeader key/value pairs sent as a form body. put allows repeated keys, and
 * setParam, getParam and removeParam act on the first match only.
 */
public class ParamList extends ArrayList {
    public void put(String key, String value) {
        add(new HttpHeader(key, value));
    }
    
    public void removeParam(String key) {
        // When the key is absent, findParam gives null, and remove(null) deletes only a null
        // element, so normally nothing changes.
        super.remove(findParam(key));
    }
    
    public void putDeviceId(String key, String value) {
        try {
            // If encryption throws, the parameter is left out entirely.
            String encryptValue = AesUtil.encrypt(value);
            put(key, encryptValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void encodeValues() {
        try {
            for (HttpHeader header : (Iterable<HttpHeader>) this) {
                // Pairs with a null key or a null value are left unchanged.
                if (header.value!=null && header.key!=null) {
                    header.value = URLEncoder.encode(header.value, "utf-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    /**
     * Replaces the value of the first pair with this key, or appends a new pair when none exists.
     * Later pairs with the same key keep their values.
     */
    public void setParam(String key, String value) {
        HttpHeader kvp = findParam(key);
        if (kvp == null) {
            put(key, value);
        } else {
            kvp.value = value;
        }
    }

    public void setLongParam(String key, long value) {
        setParam(key, String.valueOf(value));
    }

    public void addFromJsonString(String json) {
        try {
            JSONObject object = new JSONObject(json);
            addFromJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void addFromJson(JSONObject object) {
        @SuppressWarnings("unchecked")
        Iterator<String> names = object.keys();

        while(names.hasNext()){
            String key = names.next();
            try {
                put(key, object.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public long getLongParam(String key, long defaultValue) {
        String value = getParam(key);
        // An absent key gives defaultValue without parsing. A present value is handed to
        // FormatUtils.parseLong with the same default.
        return value != null ? FormatUtils.parseLong(value, defaultValue)
                : defaultValue;
    }

    public String getParam(String key) {
        HttpHeader kvp = findParam(key);
        return kvp != null ? kvp.value : null;
    }
    
    public void loadStoredParams(String ...names) {
        for (String name : names) {
            String value = AppConfig.getValue(name);
            // Names with no config value are skipped, so the request simply lacks them.
            if (value != null) {
                put(name, value);
            }
        }
    }

    HttpHeader findParam(String key) {
        for (HttpHeader kvp : (Iterable<HttpHeader>) this) {
            if (kvp.key.equals(key)) {
                return kvp;
            }

        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb;
        String result;
        if (size() == 0) {
            result = "";
        } else {
            sb = new StringBuilder();
            for (HttpHeader kvp : (Iterable<HttpHeader>) this) {
                sb.append(kvp.key);
                sb.append("=");
                sb.append(kvp.value);
                sb.append("&");
            }
            // Drops the trailing "&": pairs a=1 and b=2 give "a=1&b=2", and an empty list gives
            // "".
            sb.setLength(sb.length() - 1);
            result = sb.toString();
        }
        return result;
    }    
}
