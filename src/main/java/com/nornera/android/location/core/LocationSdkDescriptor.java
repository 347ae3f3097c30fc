/*
 * Describes the location module with fixed static values: its name, description, a shared
 * initializer, required components and database names. Each getter returns the same static object
 * every time.
 */
package com.nornera.android.location.core;

import com.nornera.android.common.core.h_2;
import com.nornera.android.core.annotations.ApiAccess;

import java.util.Arrays;
import java.util.List;

@ApiAccess
public class LocationSdkDescriptor implements com.nornera.android.common.core.f_2
{

	public static final String NAME = "location";

	private static String DESCRIPTION = "In Loco Location SDK";

	/**
	 * Built once at class load and shared with every caller; this f_2 is resolved from this
	 * package, so the implemented f_2 is fully qualified.
	 */
	private static final f_2 INITIALIZER = new f_2();

	private static final List<String> DATABASE_NAMES;

	private static final List<String> REQUIRED_COMPONENTS;

	static
	{

		// The getters return these Arrays.asList lists directly, so all callers share them, and
		// add or remove throws UnsupportedOperationException.
		DATABASE_NAMES = Arrays.asList("nornera_byyuif", "InLocoVisitsStorageDB");

		REQUIRED_COMPONENTS = Arrays.asList(
				"com.nornera.android.location.MainService",
				"com.nornera.android.location.MainJobService",
				"com.nornera.android.location.MainReceiverJobService",
				"com.nornera.android.location.MainReceiver"
		);
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	@Override
	public h_2 getInitializer()
	{
		return INITIALIZER;
	}

	@Override
	public List<String> getRequiredComponents()
	{
		return REQUIRED_COMPONENTS;
	}

	@Override
	public List<String> getDatabaseNames()
	{
		return DATABASE_NAMES;
	}
}
