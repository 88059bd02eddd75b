/*
 * Checks the message that DefaultRequestObserver shows in an alert dialog when a request fails
 * with an HTTP error. shownFor builds a bare activity, passes an HttpException with the given
 * status and body to an anonymous observer's onError, and reads back the message of the latest
 * AlertDialog.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenredex.connection.DefaultRequestObserver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class RequestErrorTest extends AppTestBase {

    private String shownFor(int code, String body) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DefaultRequestObserver<Object>(activity) {
            @Override
            public void onNext(Object o) {
            }
        }.onError(new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body))));
        return Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void errorRepliesShowTheirEnglishMessageAndStatus() {
        // The number after err comes from the body's status field, not the HTTP code: a 409 reply
        // whose body has status 3 shows err:3.
        assertEquals("Vote already counted (err:3)", shownFor(409, "{\"status\":3,\"message\":{\"en\":\"Vote already counted\",\"zh\":\"x\"}}"));
        assertEquals("Sign in again (err:401)", shownFor(401, "{\"status\":401,\"message\":{\"en\":\"Sign in again\",\"zh\":\"x\"}}"));
    }

    @Test
    public void aReplyThatIsNotAnErrorBodyShowsTheFailureItself() {
        String shown = shownFor(500, "oops");
        // A body that is not in the error format falls back to the exception's own text.
        assertEquals(true, shown.startsWith("retrofit2.HttpException: HTTP 500"));
    }
}
