package com.syvovio.superapp.jgpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Push alias (MainActivity.setJGPushAlias): on login the user's cid becomes the JPush alias, on
 * logout it is deleted; each answer goes back to the app's push receiver under its sequence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagAliasOperatorHelperTest {

    @Test
    public void setsTheCidAsAliasOnLoginAndDeletesItOnLogout() {
        Application app = RuntimeEnvironment.getApplication();
        TagAliasBean login = new TagAliasBean();
        login.setAction(2);
        login.setAlias("cid1001");
        login.setAliasAction(true);
        TagAliasOperatorHelper.getInstance().handleAction(app, 1, login);

        TagAliasBean logout = new TagAliasBean();
        logout.setAction(3);
        logout.setAliasAction(true);
        TagAliasOperatorHelper.getInstance().handleAction(app, 2, logout);

        List<JPushMessage> answers = aliasAnswers(app);
        assertEquals(2, answers.size());
        assertEquals(1, answers.get(0).getSequence());
        assertEquals("cid1001", answers.get(0).getAlias());
        assertEquals(0, answers.get(0).getErrorCode());
        assertEquals(2, answers.get(1).getSequence());
        assertEquals("cid1001", answers.get(1).getAlias());
        assertEquals(0, answers.get(1).getErrorCode());
    }

    private static List<JPushMessage> aliasAnswers(Application app) {
        List<JPushMessage> answers = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (JPushMessageReceiver.ACTION.equals(intent.getAction())
                    && JPushMessageReceiver.ALIAS.equals(intent.getStringExtra(JPushMessageReceiver.EXTRA_EVENT))) {
                answers.add((JPushMessage) intent.getSerializableExtra(JPushMessageReceiver.EXTRA_PAYLOAD));
            }
        }
        return answers;
    }
}
