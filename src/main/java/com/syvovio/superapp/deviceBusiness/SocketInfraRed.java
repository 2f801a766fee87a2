/*
 * Matches a code string reported by an infrared device against bundled tables to find its infrared
 * code. The constructor loads three JSON arrays from assets. getInfraCode calls getMatchIndex,
 * which turns hex strings into bytes with str2Bytes and scores them with dice to pick the closest
 * auto-match entry. That entry's brand and id then lead through the index table to a position in
 * the ircode table.
 */
package com.syvovio.superapp.deviceBusiness;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * @ignore
 *         红外转发器自动匹配码库
 *         通过这个内嵌的文件来的得到相应的数据码
 */
public class SocketInfraRed {

    /**
     * Auto-match entries, each with "code", "brand" and "id".
     */
    JSONArray autMatch;
    /**
     * Indexed by brand minus one; each entry's "code" array holds objects with a "value".
     */
    JSONArray index;
    /**
     * Code strings, indexed by the "value" found through the index table.
     */
    JSONArray ircode;

    final String auto_matchfileName = "auto_match.json";
    final String index_tablefileName = "index_table.json";
    final String ircode_tablejsonfileName = "ircode_table.json";

    public SocketInfraRed(Context context) {
        byte[] autoMAtcheByte = getAssetFileByte(auto_matchfileName, context);
        byte[] indexByte = getAssetFileByte(index_tablefileName, context);
        byte[] ircodeByte = getAssetFileByte(ircode_tablejsonfileName, context);
        try {
            autMatch = JSONArray.parseArray(
                    new String(autoMAtcheByte, "utf-8"));
            index = JSONArray.parseArray(new String(indexByte, "utf-8"));
            ircode = JSONArray.parseArray(new String(ircodeByte, "utf-8"));
            Log.d("aa", autMatch.getJSONObject(0).toString());
            Log.d("aa", index.getJSONObject(0).toString());
            Log.d("aa", ircode.getJSONObject(0).toString());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getInfraCode(String machCode) {

        // This local shadows the field, which is why the lookup below uses this.index.
        int index = getMatchIndex(machCode);
        if (index < 0)
            return null;
        JSONObject obj = autMatch.getJSONObject(index);
        int brand = obj.getInteger("brand");
        int id = obj.getInteger("id");
        // brand counts from 1 and id from 0: brand 3 with id 5 reads index[2].code[5].value.
        int codeIndex = this.index.getJSONObject(brand - 1).getJSONArray("code")
                .getJSONObject(id).getInteger("value");
        return ircode.getString(codeIndex);
    }

    /**
     * 将设备发送过来的字符串和所有的字符串进行比较 获得相似度最大的那一个字符串的下标,
     * 相似度低于0.85时返回-1
     */
    private int getMatchIndex(String machcode) {
        // Strict > keeps the first entry among equal scores, and a perfect score of 1 ends the
        // search at once. Example: a best score of 0.9 returns its index, while 0.8 falls below
        // 0.85 and gives -1.
        int ret = 0;
        byte[] machBytes = SocketInfraRed.str2Bytes(machcode);
        double max_dice = 0;
        for (int i = 0; i < autMatch.size(); i++) {
            byte[] temp = SocketInfraRed.str2Bytes(
                    autMatch.getJSONObject(i).getString("code"));
            double test = dice(machBytes, temp);
            if (test > max_dice)
                ret = i;
            if (test > max_dice)
                max_dice = test;
            if (max_dice == 1)
                return i;
        }
        if (max_dice < 0.85)
            ret = -1;
        Log.e("devuser", "the maxInde " + ret + "/" + max_dice);
        return ret;
    }

    /**
     * 根据文件名获取assets中文件数组
     */
    public byte[] getAssetFileByte(String fileName, Context context) {
        InputStream is;
        byte[] buffer = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            // Treats available() as the whole asset size and reads it in one call; any exception
            // leaves the result null.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Reads pairs of hex digits, case-insensitively: "a1ff" gives {0xA1, 0xFF}. An odd trailing
     * digit is dropped, and null or empty input returns null.
     */
    public static byte[] str2Bytes(String machCode) {
        if (TextUtils.isEmpty(machCode))
            return null;
        String machUpper = machCode.toUpperCase(Locale.getDefault());
        int len = machUpper.length();
        int len1 = len / 2;
        char[] chars = machUpper.toCharArray();
        byte[] bytes = new byte[len1];
        
         for (int i = 0; i < len1; i++) {
             bytes[i] =
             (byte)(charToByte(chars[i * 2]) << 4 |
             charToByte(chars[i * 2 + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        // Returns the digit's position in "0123456789ABCDEF", 0 to 15 for valid digits.
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    /**
     * 两个byte数组中相差小于20的字节数 / 较短数组的长度
     */
    public static double dice(byte a[], byte b[]) {
        // Only the shorter length is compared. Example: {0x10,0x80} against {0x1F,0xA0,0x00} gives
        // 16 vs 31 (diff 15, same) and 128 vs 160 (diff 32), so the score is 0.5. An empty array
        // gives NaN, which never beats a best score.
        int count = ((a.length > b.length) ? b.length : a.length);
        int same = 0;
        for (int i = 0; i < count; i++) {
            if (Math.abs((a[i] & 0xFF) - (b[i] & 0xFF)) < 20) {
                same++;
            }
        }
        return (double)same / count;
    }

}
