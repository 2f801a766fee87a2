package com.syvovio.superapp.speech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a spoken sentence into a device command using a rule file in the assets (accommands.txt).
 * Each rule line is "keyword,keyword,...=command"; lines starting with '#' are comments. The first
 * rule with a keyword contained in the sentence wins. In the command, "{n}" is replaced by the
 * first number in the sentence (a rule with "{n}" is skipped when the sentence has none).
 */
public class CommandParser {

    private static final String TAG = "CommandParser";
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** The command for the sentence, or null when no rule matches or the file cannot be read. */
    public String getCommand(Context context, String assetFile, String spokenText) {
        if (TextUtils.isEmpty(spokenText)) {
            return null;
        }
        Matcher m = NUMBER.matcher(spokenText);
        String number = m.find() ? m.group() : null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(assetFile), "utf-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                String command = line.substring(eq + 1).trim();
                if (command.contains("{n}")) {
                    if (number == null) {
                        continue;
                    }
                    command = command.replace("{n}", number);
                }
                for (String keyword : line.substring(0, eq).split(",")) {
                    keyword = keyword.trim();
                    if (keyword.length() > 0 && spokenText.contains(keyword)) {
                        return command;
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + assetFile, e);
        }
        return null;
    }
}
