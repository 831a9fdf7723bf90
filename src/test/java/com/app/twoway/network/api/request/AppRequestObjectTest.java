package com.app.twoway.network.api.request;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.app.twoway.network.api.RequestPoolManagerTest;
import com.app.twoway.object.LoginIdModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRequestObjectTest {

    @Test
    public void aDeliveredResponseIsParsedInThePoolAndHandedBack() throws Exception {
        RequestPoolManagerTest.Listener listener = new RequestPoolManagerTest.Listener();
        AppRequestObject request = new AppRequestObject(null, Request.Method.POST, "http://localhost/",
                null, "tag_verify_otp", listener, RuntimeEnvironment.getApplication());

        request.deliverResponse(new JSONObject("{\"status\":true}"));
        listener.await();

        assertSame(request, listener.completed.get());
        assertTrue(request.getStatus().status);
        assertTrue(request.getResponseObject() instanceof LoginIdModel);
    }
}
