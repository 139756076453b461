package com.mireto.promanager.api;

import static org.junit.Assert.assertEquals;

import com.mireto.promanager.StandIn;
import com.mireto.promanager.pojo.ClientVisitParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mireto.promanager.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(AppTestRunner.class)
public class ApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void uploadedLegsAreAnsweredWithTheIdsTheyWereSentWith() throws Exception {
        // The list is final so the anonymous callback can fill it, and the test reads it only
        // after the wait below sees it non-empty.
        final List<ClientVisitParser> answer = new ArrayList<>();
        Api.getClient().setClientVisitItem("208", "[{\"row_id\":\"7\"},{\"row_id\":\"9\"}]",
                new Callback<List<ClientVisitParser>>() {
                    @Override
                    public void success(List<ClientVisitParser> rows, Response response) {
                        answer.addAll(rows);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Rethrowing makes a failed call surface as the RetrofitError itself
                        // instead of showing up only as an empty list.
                        throw error;
                    }
                });
        // The callback arrives asynchronously, so the assertions wait for it. Both rows come in
        // one addAll, so index 1 is present as soon as the list is non-empty.
        StandIn.idleUntil(() -> !answer.isEmpty());
        assertEquals("7", answer.get(0).getRow_id());
        assertEquals("9", answer.get(1).getRow_id());
    }
}
