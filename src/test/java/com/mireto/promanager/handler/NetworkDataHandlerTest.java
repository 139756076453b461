package com.mireto.promanager.handler;

import static org.junit.Assert.assertEquals;

import com.mireto.promanager.StandIn;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mireto.promanager.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NetworkDataHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void otpIsSentThenAWrongOneRefusedAndTheRightOneAnsweredWithTheEmployee() throws Exception {
        NetworkDataHandler handler = new NetworkDataHandler(RuntimeEnvironment.getApplication());
        assertEquals("success", new JSONObject(handler.checkAlreadyRegistered("1", "9876543211", "in")).getString("re"));
        String otp = StandIn.otpFor("9876543211");

        // The wrong code is picked to differ from the real one whatever its value.
        String wrong = otp.equals("1111") ? "2222" : "1111";
        assertEquals("failure", new JSONObject(handler.setVerifyOTP("18", "9876543211", wrong)).getString("re"));

        JSONObject answer = new JSONObject(handler.setVerifyOTP("18", "9876543211", otp));
        assertEquals("success", answer.getString("re"));
        // The employee record sits under the key "0" of the reply object.
        assertEquals("102", answer.getJSONObject("0").getString("employee_id"));
        assertEquals("Acme Field Services", answer.getJSONObject("0").getString("company_name"));
    }
}
