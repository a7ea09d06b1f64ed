package com.lanvebex.content.authoring;

import com.lanvebex.content.utilities.ContentCommonUtilities;

import matrix.db.Context;

/**
 * The program that background jobs of the engineering services run.
 */
public class ENOXEngineerCommonServices {

	/**
	 * Creates instances of a child under a parent. Arguments: parent, child, number of instances
	 * and, when there is one, the change action to work under.
	 */
	public void createInstances(Context context, String[] args) throws Exception {
		// The fourth argument is optional; without it null is passed to both the set and the unset
		// call. Fewer than three arguments throws ArrayIndexOutOfBoundsException.
		String changeAction = args.length > 3 ? args[3] : null;
		ContentCommonUtilities.setChangeOnTransaction(context, changeAction);
		try {
			new VPMInstanceServices().createInstances(context, args[0], args[1], Integer.parseInt(args[2]));
		} finally {
			// The unset runs in finally, so the change set above is undone even when creation or
			// the count parsing throws.
			ContentCommonUtilities.unsetChangeOnTransaction(context, changeAction);
		}
	}
}
