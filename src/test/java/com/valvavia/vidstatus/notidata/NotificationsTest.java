/*
 * Feeds data messages to MyFirebaseMessagingService and follows them into the system notification,
 * the list in NotificationActivity and the screens its rows open, then checks NotiVideoActivity
 * for a clip notice and a comment notice. message() builds a RemoteMessage whose data map carries
 * the fields the service reads; clipNotice() builds the extras NotiVideoActivity reads, FEED for
 * the clip id and TYPE for the kind. The list test relies on the service keeping each message
 * where NotificationActivity reads it back.
 */
package com.valvavia.vidstatus.notidata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.SplashActivity;
import com.valvavia.vidstatus.databse.NotificationActivity;
import com.valvavia.vidstatus.profile.ViewProfieActivity;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A pushed message is stored, notified and listed; the notice's clip screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Api.start();
    }

    private static RemoteMessage message(String post, String extra, String title, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("msg", msg);
        data.put("image", AppConfig.USER_PIC_URL + "avatar3.png");
        data.put("timestamp", "1714557600000");
        data.put("extra", extra);
        data.put("post", post);
        return new RemoteMessage.Builder("vidstatus@fcm.googleapis.com").setData(data).build();
    }

    private static Intent clipNotice(String vid, String type) {
        return new Intent().putExtra("FEED", vid).putExtra("TYPE", type);
    }

    @Test
    public void deliveredMessagesAreListedAndOpenTheProfileOrTheClip() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The first message, post "2" with extra "3", becomes a follow row opening user 3's
        // profile; the second, post "3" with extra "2", becomes a clip row opening clip 2 with
        // TYPE "V".
        service.onMessageReceived(message("2", "3", "Meera Nair", "started following you"));
        service.onMessageReceived(message("3", "2", "Office Monday", "A new clip for you"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // Each notification's content intent is a PendingIntent; the shadow gives back the Intent
        // saved in it, which must open NotificationActivity.
        Intent open = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Measuring and laying out by hand makes the RecyclerView create its rows, with room for
        // both.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        // Both messages are listed, child 0 being the first one received.
        assertEquals(2, recycler.getChildCount());

        View follow = recycler.getChildAt(0);
        assertEquals("Meera Nair", ((TextView) follow.findViewById(R.id.follow_title)).getText().toString());
        // A follow row shows only its follow layout and hides the video layout, so the tap goes to
        // follow_layout.
        assertEquals(View.VISIBLE, follow.findViewById(R.id.follow_layout).getVisibility());
        assertEquals(View.GONE, follow.findViewById(R.id.video_layout).getVisibility());
        follow.findViewById(R.id.follow_layout).performClick();
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewProfieActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("UID"));

        View video = recycler.getChildAt(1);
        assertEquals("Office Monday", ((TextView) video.findViewById(R.id.textView)).getText().toString());
        video.findViewById(R.id.video_layout).performClick();
        Intent clip = shadowOf(list).getNextStartedActivity();
        assertEquals(NotiVideoActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("2", clip.getStringExtra("FEED"));
        assertEquals("V", clip.getStringExtra("TYPE"));
    }

    @Test
    public void clipNoticeShowsTheClipAndItsPoster() {
        UserDetails user = new UserDetails(app);
        user.setId("4");
        user.setIsActive("1");
        NotiVideoActivity player = Robolectric.buildActivity(NotiVideoActivity.class, clipNotice("2", "V")).setup().get();
        TextView name = player.findViewById(R.id.follow_name);
        // The clip's details arrive later; the test goes on once the poster's name shows and
        // expects the video URI set by then.
        Api.await(() -> name.getText().toString().equals("Ravi Kumar"));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(AppConfig.USER_PIC_URL + "clip2.mp4", video.getVideoURIString());
        // START means playback was started on the VideoView, not merely its URI set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The poster's picture loaded from the stand-in fills the 40dp view (the "man"
        // placeholder, kept on a failed load, is 48 pixels wide).
        ImageView poster = player.findViewById(R.id.follow_image);
        Api.await(() -> poster.getDrawable().getIntrinsicWidth() == poster.getWidth());
    }

    @Test
    public void commentNoticeOpensCommentsAndBackWhenLoggedOutGoesToSplash() {
        NotiVideoActivity player = Robolectric.buildActivity(NotiVideoActivity.class, clipNotice("1", "C")).setup().get();
        // Peeking leaves the intent for getNextStartedActivity below; with TYPE "C" the player
        // opens comments by itself, without a tap.
        Api.await(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent comments = shadowOf(player).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("VID"));

        // No user is set in this test and Robolectric gives each test fresh preferences, so back
        // goes to the splash screen.
        player.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
