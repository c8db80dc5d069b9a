/*
 * Split-test event whose parameters are the group and test names plus any inherited placement
 * values, with no environment values.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class SplitTestEvent extends AbstractAQEvent {


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.SPLIT_TEST;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }

    public void setGroupName(String groupName){
        appsflyerParams.put("group", groupName);
    }


    public void setTestName(String testName){
        appsflyerParams.put("testname", testName);
    }
}
