package com.syvovio.superapp.activity.accountsetting.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The help screens open one question's answer with the extras "title" and "list". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportDitailActivityTest {

    @Test
    public void showsTheQuestionAndTheLinesOfItsAnswer() {
        // as SupportActivity.setData starts it
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> list = new ArrayList<String>();
        list.add(app.getString(R.string.c5_1));
        list.add(app.getString(R.string.c5_2));
        Intent intent = new Intent(app, SupportDitailActivity.class);
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("title", app.getString(R.string.common_issue5));
        SupportDitailActivity activity = Robolectric.buildActivity(SupportDitailActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.common_issue5),
                ((TextView) activity.findViewById(R.id.ditail_title)).getText().toString());
        ListView lines = (ListView) activity.findViewById(R.id.ditail_list);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals(app.getString(R.string.c5_2), lines.getAdapter().getItem(1));
    }

    @Test
    public void opensWithACharSequenceTitleAndNoAnswerLines() {
        // as QuesHelpActivity starts it: the row's text, no "list"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportDitailActivity.class);
        intent.putExtra("title", new SpannableString("怎么绑定设备？"));
        SupportDitailActivity activity = Robolectric.buildActivity(SupportDitailActivity.class, intent).setup().get();

        assertEquals("怎么绑定设备？", ((TextView) activity.findViewById(R.id.ditail_title)).getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.ditail_list)).getAdapter().getCount());
    }
}
