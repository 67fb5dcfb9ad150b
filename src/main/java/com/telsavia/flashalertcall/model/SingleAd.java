/*
 * Carries a list of AdData entries; through Base, its string form is a JSON object whose
 * application key holds that list.
 */
package com.telsavia.flashalertcall.model;

import java.util.ArrayList;

public class SingleAd extends Base{

    private ArrayList<AdData> application;

    public ArrayList<AdData> getApplication() {
        return application;
    }

    public void setApplication(ArrayList<AdData> application) {
        this.application = application;
    }
}
