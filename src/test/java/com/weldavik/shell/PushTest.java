/*
 * Tests push notifications. deliver() has JPushDelivery post a notification with a title, a text
 * and a JSON extra, then reads it back from the shadow NotificationManager by its id. opened()
 * sends the notification's content intent and returns the activity it starts, without following
 * it. The payload's article_type chooses the page: 1 opens ContentActivity, 2 opens
 * ZenmenixLinkActivity and 3 opens TopicDetailActivity with topicId, with MainActivity going first
 * when none is open.
 */
package com.weldavik.shell;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.TopicDetailActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.util.ActivityStackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushDelivery;
import cn.jpush.android.api.JPushInterface;
import standin.ShellRoutes;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Sent both as the payload's article_url and as the URL the opened page must carry.
     */
    static final String ARTICLE = "https://www.newsportal.example/2024-05-10/trade-talks-resume-102150001.html";
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
    }

    /** The push server shows a notification; the user opens it and reads the article it names. */
    @Test
    public void openingANotificationOpensItsArticleAndThePushIdReachesTheServer() throws Exception {
        SettingsTest.signOut();
        open(new Intent(app, MainActivity.class));
        // Signed out, the server keeps the registration id with the value "0".
        assertEquals("push id kept, signed out", "0", ShellRoutes.pushIds.get(JPushInterface.getRegistrationID(app)));

        // Type 1 names an article; the notification text is the text given to deliver().
        Notification shown = deliver("{\"article_type\":1,\"article_url\":\"" + ARTICLE + "\"}");
        assertEquals("Trade talks resume", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        settle();
        assertEquals(ContentActivity.class, top().getClass());
        assertEquals(ARTICLE, top().getIntent().getStringExtra("url"));
    }

    /** PushReceiver's routing: each payload type opens its own page; without the main screen, it goes first. */
    @Test
    public void payloadTypeChoosesThePage() throws Exception {
        // With every activity finished, a type-3 push starts MainActivity instead of the topic.
        ActivityStackManager.getInstance().finishAllActivities();
        Intent started = opened("{\"article_type\":3,\"topic_id\":\"1001\"}");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        open(new Intent(app, MainActivity.class));
        started = opened("{\"article_type\":3,\"topic_id\":\"1001\"}");
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("topicId"));
        started = opened("{\"article_type\":2,\"article_url\":\"https://www.harborpost.example/live-app/\"}");
        assertEquals(ZenmenixLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.harborpost.example/live-app/", started.getStringExtra("url"));
        started = opened("{\"article_type\":1,\"article_url\":\"" + ARTICLE + "\"}");
        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
        // ContentActivity opened from a push is flagged with is_from_push_j.
        assertTrue(started.getBooleanExtra("is_from_push_j", false));
        // A type 3 payload without a topic_id starts nothing, so opened() returns null.
        assertNull("the app is on screen: a push naming nothing opens nothing", opened("{\"article_type\":3}"));
    }

    private Notification deliver(String extra) {
        // The returned id is what the notification manager files the notification under.
        int id = JPushDelivery.deliverNotification(app, "Breaking", "Trade talks resume", extra);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Opens a notification with this payload and returns the page it starts, not following it. */
    private Intent opened(String extra) throws Exception {
        // Drains earlier started intents so only the one from this notification is returned.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        deliver(extra).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
