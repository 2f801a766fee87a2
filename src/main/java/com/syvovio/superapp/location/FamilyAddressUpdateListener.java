/*
 * Receives either the resulting family-address list or a failure signal.
 */
package com.syvovio.superapp.location;

import java.util.List;

public interface FamilyAddressUpdateListener {

    void onUpadte(List<FamilyData> familyData);

    void onError();

}
