/*
 * Round-trips Changelist and Package through their toJson and fromJson methods. It also reads a
 * Changelist from hand-written JSON that holds a bad element, and a Package that lacks required
 * fields.
 */
package com.calldorado.install_protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calldorado.install_protect.data_models.Changelist;
import com.calldorado.install_protect.data_models.Package;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelsJsonTest {

    @Test
    public void modelsRoundTripThroughJson() throws JSONException {
        Changelist changelist = new Changelist();
        changelist.setChangelistId(3);
        changelist.setPackets(new java.util.ArrayList<>(Arrays.asList("a", "b")));
        // The JSON is turned into text and parsed again, so the read works from a fresh object and
        // not from the one toJson built.
        Changelist back = Changelist.fromJson(new JSONObject(Changelist.toJson(changelist).toString()));
        assertEquals(3, back.getChangelistId());
        assertEquals(Arrays.asList("a", "b"), back.getPackets());
        // A bad element ends the read, keeping what came before it; a missing id stays 0.
        Changelist partial = Changelist.fromJson(new JSONObject("{\"package\":[{\"packet\":\"a\"},{},{\"packet\":\"c\"}]}"));
        assertEquals(0, partial.getChangelistId());
        assertEquals(Arrays.asList("a"), partial.getPackets());

        // Clid is set but isn't compared after the read; name, apid and pacemaker are.
        Package p = new Package();
        p.setName("app");
        p.setClid("c1");
        p.setApid("a1");
        p.setPacemaker(true);
        Package read = Package.fromJson(Package.toJson(p));
        assertEquals("app", read.getName());
        assertEquals("a1", read.getApid());
        assertTrue(read.getPacemaker());
        try {
            // Only the name is present, so fromJson must throw JSONException; fail runs only if it
            // returns.
            Package.fromJson(new JSONObject("{\"name\":\"app\"}"));
            fail("a package without clid, apid and pacemaker is refused");
        } catch (JSONException expected) {
        }
    }
}
