/*
 * Describes the engage module through the f_2 interface: fixed name and description strings, one
 * shared initializer, an empty database-name list and the class names of two components. Each
 * getter returns the same static object every time, so all callers share these lists, and the
 * fixed-size components list throws if anything is added to it.
 */
package com.nornera.android.engagement.core;

import com.nornera.android.common.core.f_2;
import com.nornera.android.common.core.h_2;
import com.nornera.android.core.annotations.ApiAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ApiAccess
public class EngageSdkDescriptor implements f_2 {

  private static final String DESCRIPTION = "In Loco Engage SDK";
  public static final String NAME = "engage";

  private static final b_2 INITIALIZER = new b_2();
  /**
   * Nothing in this class adds to this list, so getDatabaseNames returns an empty list.
   */
  private static final List<String> DATABASE_NAMES = new ArrayList<>();

  private static final List<String> REQUIRED_COMPONENTS = Arrays.asList(
      "com.nornera.android.engagement.InLocoEngagementReceiver",
      "com.nornera.android.engagement.EngagementReceiverJobService");

  @Override
  public List<String> getDatabaseNames() {
    return DATABASE_NAMES;
  }

  @Override
  public h_2 getInitializer() {
    return INITIALIZER;
  }

  @Override
  public List<String> getRequiredComponents() {
    return REQUIRED_COMPONENTS;
  }

  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  public String getName() {
    return NAME;
  }
}
