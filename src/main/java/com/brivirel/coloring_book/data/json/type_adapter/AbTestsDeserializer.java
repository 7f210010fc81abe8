package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.config.AbTest;
import com.brivirel.coloring_book.data.model.config.FreeTrialType;
import com.google.gson.b.a_2;
import com.google.gson.g;
import com.google.gson.h;
import com.google.gson.i;
import com.google.gson.m;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AbTestsDeserializer implements h {
    @Override
    public Object b(i json, Type typeOfT, g context) throws m {
        return parseAbTests(json,typeOfT,context);
    }


    /**
     * Each key of the JSON object becomes one AbTest, with its integer value as probability. Keys
     * need at least three "_" segments or the indexing below throws. Segment 3 is skipped.
     * Example: "t1_g2_s3_x_FTmonth" gives track t1, group g2, screen s3 and MONTH; "t1_g2_s3"
     * gives WEEK.
     */
    public List<AbTest> parseAbTests(i json, Type typeOfT, g context) throws m {
        final Map<String, Integer> map = context.a(json.l(), new a_2<Map<String, Integer>>() {}.getType());

        List<AbTest> tests = new ArrayList<>();

        // keys look like "<ldTrackId>_<subsGroup>_<promoScreenType>_..._<freeTrialType>"
        for (String s: map.keySet()){
            String [] splitted = s.split("_");
            final AbTest abTest = new AbTest();
            // A null value in the map fails here when it is unboxed to int.
            abTest.setProbability(map.get(s));
            abTest.setLdTrackId(splitted[0]);
            abTest.setSubsGroup(splitted[1]);
            abTest.setSubsPromoScreenType(splitted[2]);
            abTest.setFreeTrialType(splitted.length>4?FreeTrialType.getByVal(splitted[4]):FreeTrialType.WEEK);

            tests.add(abTest);
        }

        // Sorting by track id makes the result independent of map iteration order. split never
        // yields null elements, so compareTo always gets non-null ids.
        Collections.sort(tests, (o1, o2) -> {
            return o1.getLdTrackId().compareTo(o2.getLdTrackId());
        });

        return tests;
    }
}
