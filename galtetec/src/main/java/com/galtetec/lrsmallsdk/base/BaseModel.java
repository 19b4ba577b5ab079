/*
 * Shared helpers for network models: an HTTP builder tagged with the SDK type from SmallManager, a
 * request signature, and error text.
 */
package com.galtetec.lrsmallsdk.base;

import com.galtetec.lrbasecompose.network.HttpHelper;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class BaseModel {

    public HttpHelper.Builder getHttpBuilder(){
        HttpHelper.Builder builder = new HttpHelper.Builder();
        builder.setSdkType(SmallManager.getInstance().getSdkType());
        return builder;
    }

    /**
     * Keys are sorted in natural String order, so uppercase comes before lowercase. Each pair is
     * appended as key^value with no separator, then the secret is appended and the MD5 is taken.
     * For example, {b=2, a=1} gives "a^1b^2" plus the secret. A null value becomes "null".
     */
    public static String getSign(Map<String,Object> map){
        String sign = "";
        //第一步：把字典key按字母序升序排序
        SortedSet<String> keys = new TreeSet<String>(map.keySet());
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            sign += key + "^" +value;
        }
        //第二步：在拼接的参数字符串末尾拼接secret
        //第三步：把拼接后的字符串进行MD5加密
        SmallLog.show("BaseModel","the sign is "+ sign);
        sign = HashUtils.md5(sign+SmallManager.getInstance().getSecret());
        return sign;
    }

    public static String getHttpErrorMsg(int code,String msg) {
        // For example, code 404 and "Not Found" give "[404] Not Found".
        return  "[" + code + "] " + msg;
    }
}
