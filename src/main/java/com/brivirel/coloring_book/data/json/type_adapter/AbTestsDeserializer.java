/*
 * Turns a JSON object, whose keys encode A/B test settings and whose values are integer
 * probabilities, into a list of AbTest objects sorted by track id. Gson calls deserialize, which
 * delegates to parseAbTests, and each key is split on underscores into positional fields.
 */
package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.config.AbTest;
import com.brivirel.coloring_book.data.model.config.FreeTrialType;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AbTestsDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseAbTests(json,typeOfT,context);
    }


    public List<AbTest> parseAbTests(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // json must be a JSON object, otherwise getAsJsonObject throws IllegalStateException, and
        // a non-integer value fails inside Gson; an empty object yields an empty list.
        final Map<String, Integer> map = context.deserialize(json.getAsJsonObject(), new TypeToken<Map<String, Integer>>() {}.getType());

        List<AbTest> tests = new ArrayList<>();

        // keys look like "<ldTrackId>_<subsGroup>_<promoScreenType>_..._<freeTrialType>"
        for (String s: map.keySet()){
            // Index 0 is the track id, 1 the subscription group and 2 the promo screen type; index
            // 4, when present, is the free-trial code, and index 3 is not read. For example,
            // "t1_g2_s3_x_FTmonth" with value 40 gives probability 40 and MONTH, while "t1_g2_s3"
            // gives WEEK. A key with fewer than three parts throws ArrayIndexOutOfBoundsException.
            String [] splitted = s.split("_");
            final AbTest abTest = new AbTest();
            abTest.setProbability(map.get(s));
            abTest.setLdTrackId(splitted[0]);
            abTest.setSubsGroup(splitted[1]);
            abTest.setSubsPromoScreenType(splitted[2]);
            abTest.setFreeTrialType(splitted.length>4?FreeTrialType.getByVal(splitted[4]):FreeTrialType.WEEK);

            tests.add(abTest);
        }

        // Collections.sort is stable, so entries sharing a track id keep their map iteration
        // order; String.split never yields null elements, so compareTo has no null to meet.
        Collections.sort(tests, (o1, o2) -> {
            return o1.getLdTrackId().compareTo(o2.getLdTrackId());
        });

        return tests;
    }
}
