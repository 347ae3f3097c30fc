// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.core.private_;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

public final class dd {
    /** The extra under which a job keeps the action of the intent that it stands for. */
    public static final String EXTRA_ACTION = "action";

    /** The intent that a job stands for: its action and the rest of its extras. */
    public static Intent a(JobParameters jobParams) {
        PersistableBundle extras = new PersistableBundle(jobParams.getExtras());
        Intent intent = new Intent(extras.getString(EXTRA_ACTION));
        extras.remove(EXTRA_ACTION);
        return intent.putExtras(new Bundle(extras));
    }
}
