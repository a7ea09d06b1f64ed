package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;
import standin.server.Host;

/** Instances created by a background job: the Frame of the store already holds Bolt.1 and Bolt.3. */
class BulkInstancesTest {
    private static final String FRAME = "10000000000000000000000000000003", BOLT = "10000000000000000000000000000004";
    private static final String REQUEST = "{\"parentID\":\"" + FRAME + "\",\"firstRefID\":\"" + BOLT + "\",\"totalQuantities\":\"3\"}";

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    private static List<Store.Bus> jobs() {
        List<Store.Bus> jobs = new ArrayList<>();
        Store.get().allObjects().stream().filter(b -> b.type.equals("Job")).forEach(jobs::add);
        return jobs;
    }

    private static void awaitJobs() throws InterruptedException {
        for (int i = 0; i < 150 && jobs().stream().anyMatch(j -> !j.current.equals("Completed") && !j.current.equals("Failed")); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void theJobCreatesTheInstancesAfterTheHighestNumber() throws Exception {
        assertEquals("{\"status\":\"success\"}", Host.post(Host.CONTENT + "bulkCreateInstancesInBackground", REQUEST).body());
        awaitJobs();
        Store.Bus job = jobs().get(0);
        assertEquals("Completed", job.current);
        assertEquals("Bulk Instance Quantity - Frame", job.attrs.get("Title"));
        assertEquals("createInstances", job.attrs.get("MethodName"));
        List<String> names = new ArrayList<>();
        Store.get().relsFrom(FRAME).stream().filter(r -> r.type.equals("VPMInstance")).forEach(r -> names.add(r.attrs.get("PLMInstance.PLM_ExternalID")));
        assertEquals(job.id, Store.get().relsFrom(FRAME).stream().filter(r -> r.type.equals("PendingJob")).findFirst().get().to);
        assertEquals(List.of("Bolt.1", "Bolt.3", "Bolt.4", "Bolt.5", "Bolt.6"), names);
    }

    @Test
    void whileAJobIsPendingNoOtherIsSubmitted() throws Exception {
        Host.post(Host.CONTENT + "bulkCreateInstancesInBackground", REQUEST);
        assertEquals("{\"status\":\"success\",\"IncompleteJobObjectExists\":\"true\"}",
                Host.post(Host.CONTENT + "bulkCreateInstancesInBackground", REQUEST).body());
        assertEquals(1, jobs().size());
        awaitJobs();
    }

    @Test
    void aQuantityThatIsNoNumberAnswersTheErrorJson() throws Exception {
        Host.Answer answer = Host.post(Host.CONTENT + "bulkCreateInstancesInBackground", REQUEST.replace("\"3\"", "\"three\""));
        assertEquals(500, answer.status());
        assertEquals("{\"status\":\"error\",\"message\":\"For input string: \\\"three\\\"\"}", answer.body());
        assertEquals(0, jobs().size());
    }
}
