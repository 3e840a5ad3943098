/*
 * Checks the JSON form of CMPErrorCode that CMPToJsErrorEntityUtile builds. Code, message and
 * detail survive a round trip through text, a non-ASCII message included. Absent input falls back
 * to fixed codes.
 */
package com.rentedex.cmp.cmpex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Errors handed between plugins and the web side keep their code, message and detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationErrorEntityTest {

    @Test
    public void errorSurvivesTheTripToJsAndBack() throws Exception {
        JSONObject json = CMPToJsErrorEntityUtile.creatError(new CMPErrorCode(36002, "登录UC失败", "detail"));
        // The JSON goes through toString and is parsed again, so the check covers the text form
        // and not only the object.
        CMPErrorCode back = CMPToJsErrorEntityUtile.getCMPError(new JSONObject(json.toString()));
        assertEquals(36002, back.getCode());
        assertEquals("登录UC失败", back.getMessage());
        assertEquals("detail", back.getDetail());
    }

    @Test
    public void missingPartsFallBackAsDocumented() {
        // A null object gives code -1, and an empty object gives code 0.
        assertEquals(-1, CMPToJsErrorEntityUtile.getCMPError(null).getCode());
        assertEquals(0, CMPToJsErrorEntityUtile.getCMPError(new JSONObject()).getCode());
        // An empty message and a null detail leave their keys out entirely, while the code is
        // kept.
        JSONObject error = CMPToJsErrorEntityUtile.creatError(12007, "", null);
        assertEquals(12007, error.optInt("code"));
        assertFalse(error.has("message"));
        assertFalse(error.has("detail"));
    }
}
