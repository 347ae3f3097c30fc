/*
 * Exposes the cancel button drawable's resource id as a constant.
 */
package resources;

import br.com.norlalix.R;

public abstract class CancelButtonImages {
    public static final int cancelImage = R.drawable.cancel_button;
}
