package com.lanvebex.content.utilities;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.Job;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Easy access to Job services.
 *
 */
public final class BackgroudJobServices {

	public static final String PROGRAM = "Program";
	public static final String METHOD = "Method";
	public static final String TITLE = "Title";
	public static final String DESCRIPTION = "Description";
	public static final String CONTEXT_OBJECT_ID = "ContextObjectId";

	/**
	 * Creates a background Process that will run immediately.
	 * 
	 * @param context
	 *            user's context
	 * @param parameters
	 *            parameters to tune the task
	 * @param methodParams
	 *            arguments passed to the job's method
	 * @throws MatrixException
	 */
	public static final void executeProcessInBackground(final matrix.db.Context context,
			final Map<String, String> parameters, final String[] methodParams)
			throws MatrixException {

		// Each map entry is read by the key constants above; a missing key yields null for that
		// job field.
		Job job = new Job(parameters.get(PROGRAM), parameters.get(METHOD), methodParams);

		// set the contextObject
		job.setContextObject(parameters.get(CONTEXT_OBJECT_ID));
		// set header information for job
		job.setTitle(parameters.get(TITLE));
		job.setDescription(parameters.get(DESCRIPTION));
		// Submission happens only after all header fields are set, so the job is created with its
		// title, description and context object already in place.
		job.createAndSubmit(context);
	}

	/**
	 * @param context
	 *            user's context
	 * @param resourceId
	 *            resource Object's Id
	 * @param jobName
	 *            title of the job connected to the resource.
	 * @returns jobs connected to the resource with given jobName.
	 * @throws MatrixException
	 */
	public static final Map<String, BusinessObjectWithSelect> getConnectedBackgroundJobObjects(
			final Context context, final String resourceId, final String jobName)
					throws MatrixException {
		final Map<String, BusinessObjectWithSelect> objectsRelatedToResource = new HashMap<>();
		// Expansion follows this relationship from the resource.
		final String RELATIONSHIP_PENDING_JOB = PropertyUtil.getSchemaProperty(context,
				"relationship_PendingJob");
		final String TITLE = PropertyUtil.getSchemaProperty(context, "attribute_Title");
		final String PHYSICALID = "physicalid";
		// Expands one level from the resource, selecting state, physical id and title on each
		// target, and returns relationships so the target can be read from each.
		final ExpansionIterator expItr = new BusinessObject(resourceId).getExpansionIterator(context,
				RELATIONSHIP_PENDING_JOB, "*",
				new StringList(new String[] { "current", PHYSICALID, TITLE }),
				new StringList(PHYSICALID), false, true, (short) 1, null, null, (short) 0,
				Boolean.TRUE, Boolean.FALSE, (short) 1);
		try {
			while (expItr.hasNext()) {
				final RelationshipWithSelect relWithSel = (RelationshipWithSelect) expItr.next();
				final BusinessObjectWithSelect backGroundJobBo = relWithSel.getTarget();
				String title = backGroundJobBo.getSelectData(TITLE);
				// A job with no title, or the text "null", is kept as well as any whose title
				// contains jobName, so an empty jobName matches every job.
				if (ContentCommonUtilities.isNullOrEmpty(title) || title.contains(jobName)) {
					// Keyed by physical id, so a job reached twice is stored once and the later
					// relationship wins.
					objectsRelatedToResource.put(backGroundJobBo.getSelectData(PHYSICALID),
							backGroundJobBo);
				}
			}
		} finally {
			// The iterator is closed even when reading a relationship throws.
			expItr.close();
		}
		return objectsRelatedToResource;
	}

	/**
	 * @param context
	 *            user's context
	 * @param programName
	 *            program name
	 * @param methodName
	 *            method name
	 * @returns true if there is in progress job running in background
	 * @throws MatrixException
	 */
	public static final boolean inCompleteJobExists(final matrix.db.Context context,
			final String programName, final String methodName) throws MatrixException {
		final String PROGRAM_ATTRIBUTE = PropertyUtil.getSchemaProperty(context,
				"attribute_ProgramName");
		final String METHOD_ATTRIBUTE = PropertyUtil.getSchemaProperty(context,
				"attribute_MethodName");
		final String TYPE_JOB = PropertyUtil.getSchemaProperty(context, "type_Job");

		// Names are inserted without quoting, so values with spaces or operators change the
		// meaning of the where clause.
		final String PROGRAM_METHOD_SELECTION = "attribute[" + PROGRAM_ATTRIBUTE + "]==" + programName
				+ "&&attribute[" + METHOD_ATTRIBUTE + "]==" + methodName;
		final String JOB_STATE_ACTIV = "(current==" + Job.STATE_JOB_CREATED + "||current =="
				+ Job.STATE_JOB_RUNNING + "||current==" + Job.STATE_JOB_SUBMITTED + ")";
		final String JOB_QUERY = PROGRAM_METHOD_SELECTION + "&&" + JOB_STATE_ACTIV;
		// At most 10000 jobs are fetched, though only whether any exist is used.
		final MapList jobMapList = DomainObject.findObjects(context,
				TYPE_JOB, "*", "*", "*", "*", JOB_QUERY, null, false, new StringList("physicalid"),
				(short) 10000, null, null, null);

		return jobMapList.size() > 0;
	}
}
