package com.lanvebex.content.export.reports.kernel;

import com.lanvebex.content.export.util.ExportUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PersonUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class EngineeringItemsReportsKernel
{
	/**
	 * Retrieves the qualified VPMReference attributes, keyed by attribute name with a display label as value.
	 * @param context
	 * @param typeValue type whose interface prefix is stripped from the display labels
	 * @param attributeType
	 * @throws Exception
	 */
	public static JsonObject getFinalItems(matrix.db.Context context, String typeValue,
			String attributeType)throws Exception
	{
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();

		jsonBuilder.add("Not Selected(Leaf Item)",
				ExportUtil.getDisplayPropertyValue(context, "XEngineer.Preferences.NotSelectedFinalItem"));
		// Retrieving set of engineering attributes of VPMReference
		List< String > allEngAttributes = getAllAttributesOfType(context, "VPMReference", attributeType);
		
		// indexation attributes which have value TRUE
		List< String > indexationAttributes = getAttributesOfMatchingPropertyValue(context, "VPMReference", "Indexation","TRUE");
		// protection attributes which have value Free
		List< String > protectionAttributes = getAttributesOfMatchingPropertyValue(context, "VPMReference", "Protection","Free");
		// CustomerExposition attributes which have value Programmer
		List< String > customerExpoAttributes = getAttributesOfMatchingPropertyValue(context, "VPMReference", "CustomerExposition", "Programmer");
		//IPML.CustoUserAccess  ReadWrite
		List< String > customerUserAccess = getAttributesOfMatchingPropertyValue(context, "VPMReference", "IPML.CustoUserAccess", "ReadWrite");
		// Remove unwanted attributes which doesn't need in filter preference widget
		allEngAttributes.retainAll(protectionAttributes);
		// The retainAll calls run in a chain, so customerUserAccess ends up holding only
		// attributes that are engineering, Free-protected and TRUE-indexed at once.
		indexationAttributes.retainAll(allEngAttributes);
		customerUserAccess.retainAll(indexationAttributes);
		
		// Programmer-exposed attributes are limited to the Free-protected engineering set; the
		// ReadWrite ones are then appended, so a name in both lists is added twice and the later
		// add wins in the builder.
		customerExpoAttributes.retainAll(allEngAttributes);
		// For example, with engineering {A, B}, Protection=Free {A, B}, Indexation=TRUE {B},
		// Programmer {A} and ReadWrite {B, C}, the result is [A, B].
		customerExpoAttributes.addAll(customerUserAccess);
		// Create JsonObject from the list of attributes which are qualified
		for (int i = 0; i < customerExpoAttributes.size(); i++)
			jsonBuilder.add(customerExpoAttributes.get(i),
					customerExpoAttributes.get(i).replaceAll(ExportUtil.getInterfaceForType(typeValue) + ".", "").replaceAll("_", " "));

		// The interface prefix and its following character are removed from each label, then
		// underscores become spaces. The prefix is used as a regex, so "." matches any character.
		return jsonBuilder.build();
	}
	
	/**
	 * The method used to retrieve all the attributes for given type and also for interface
	 * corresponding to the type (VPMReference - EngineeringItem)
	 * @param context
	 * @param typeName
	 * @param attributeType
	 * @throws Exception
	 */
	public static final List< String > getAllAttributesOfType(matrix.db.Context context, String typeName, String attributeType) throws Exception
	{
		// Type attributes come first, then interface attributes prefixed with the interface name.
		// The retainAll calls in getFinalItems depend on this naming matching the property lists.
		List< String > engineeringAttributes = new ArrayList< >();
		final String mqlPrintType = "print type $1 select $2";
		final String mqlListInterface = "list interface $1 select $2";

		/* Printing attributes assigned to input Type (VPMReference) */
		String strTypeAttrs = MqlUtil.mqlCommand(context, mqlPrintType, new String[]
		{ typeName, "attribute.type" });
		/* Listing attributes assigned to input Interface (EngineeringItems) */
		String strIntAttrs = MqlUtil.mqlCommand(context, mqlListInterface, new String[]
		{ ExportUtil.getInterfaceForType(typeName), "attribute.type" });

		/* Splitting strings to StringList */
		StringList printTypeAttrs = getStringListFromString(strTypeAttrs, "\n");
		StringList listInterfaceAttrs = getStringListFromString(strIntAttrs, "\n");
 
		// Group 1 is the attribute name and group 2 is the value after the last '='. The greedy
		// groups assume neither the name nor the value contains "]" or "=".
		final String regex = "attribute\\[(.*)\\]\\.type.*=(.*)";

		// retrieve list of attributes which matches the provided pattern and matching value.
		List< String > typeAttrs = getMatchedList(regex, printTypeAttrs, attributeType);
		// prefix interface attributes with the interface name
		List< String > interAttrs = getInterfaceAttributes(typeName, getMatchedList(regex, listInterfaceAttrs, attributeType));

		engineeringAttributes.addAll(typeAttrs);
		engineeringAttributes.addAll(interAttrs);

		return engineeringAttributes;
	}

	/**
	 * The method used to retrieve attributes based on Property and value of the property
	 * (Protection.Free , Indexation.TRUE and so no)
	 * @param context
	 * @param typeName
	 * @param propertyName
	 * @param propertyValue
	 * @throws Exception
	 */
	public static final List< String > getAttributesOfMatchingPropertyValue(Context context, String typeName, String propertyName, String propertyValue)
			throws Exception
	{
		List< String > engineeringAttributes = new ArrayList< String >();
		final String mqlPrintType = "print type $1 select $2";
		final String mqlListInterface = "list interface $1 select $2";

		/* Printing attributes assigned to input Type (VPMReference) */
		String strTypeAttrs = MqlUtil.mqlCommand(context, mqlPrintType, new String[]
		{ typeName, "attribute.property[" + propertyName + "].value" });
		/* Listing attributes assigned to input Interface (EngineeringItems) */
		String strIntAttrs = MqlUtil.mqlCommand(context, mqlListInterface, new String[]
		{ ExportUtil.getInterfaceForType(typeName), "attribute.property[" + propertyName + "].value" });

		/* Splitting strings to StringList */
		StringList printTypeAttrs = getStringListFromString(strTypeAttrs, "\n");
		StringList listInterfaceAttrs = getStringListFromString(strIntAttrs, "\n");

		// The same shape is used with ".property" in place of ".type"; it is matched against the
		// per-attribute property value rows.
		final String regex = "attribute\\[(.*)\\]\\.property.*=(.*)";

		// retrieve list of attributes which matches the provided pattern and matching value.
		List< String > typeAttrs = getMatchedList(regex, printTypeAttrs, propertyValue);

		// prefix interface attributes with the interface name
		List< String > intAttrs = getInterfaceAttributes(typeName, getMatchedList(regex, listInterfaceAttrs, propertyValue));

		engineeringAttributes.addAll(typeAttrs);
		engineeringAttributes.addAll(intAttrs);

		return engineeringAttributes;
	}
	
	/**
	 * The method used to add interface to attribute name(EngineeringItems.attribute-name)
	 * @param typeName
	 * @param source
	 */
	private static List< String > getInterfaceAttributes(String typeName, List< String > source)
	{
		List< String > tempEngAttrsStore = new ArrayList< String >();
		String interfaceForType = ExportUtil.getInterfaceForType(typeName);
		for (int i = 0; i < source.size(); i++)
			tempEngAttrsStore.add(interfaceForType + "." + source.get(i));
		return tempEngAttrsStore;
	}
	/**
	 * The method used to return the matched list based on provided pattern and value/name.
	 * (ex: Protection.Free)
	 * @param regex
	 * @param source
	 * @param matchValue
	 */
	private static List< String > getMatchedList(final String regex, StringList source, String matchValue)
	{
		List< String > tempEngAttrsStore = new ArrayList< String >();
		Pattern pattern = Pattern.compile(regex);
		for (int i = 0; i < source.size(); i++)
		{
			Matcher matcher = pattern.matcher(source.get(i));
			// Non-matching lines, such as the header line of the print output, are skipped. The
			// comparison ignores case and surrounding spaces, so "true" matches "TRUE".
			if (matcher.find())
				if (matchValue.equalsIgnoreCase(matcher.group(2).trim()))
					tempEngAttrsStore.add(matcher.group(1).trim());
		}
		return tempEngAttrsStore;
	}

	/**
	 * Based on sent objectid and expression the method returns whether the input OID is final or not
	 * @return true or false based on the input parameters
	 * @throws MatrixException
	 */
	public static boolean isFinalItem(Context context, String objectIdExpr, String selectable) throws MatrixException
	{
		// Any value other than a case-insensitive "true" yields false.
		return Boolean.valueOf(getInfo(context, objectIdExpr, selectable));
	}

	/**
	 * Returns the value of the given selectable on the object
	 * @param context
	 * @param objectIdExpr
	 * @param selectable
	 * @throws MatrixException
	 */
	public static String getInfo(Context context, String objectIdExpr, String selectable) throws MatrixException
	{
		DomainObject busRef = DomainObject.newInstance(context, objectIdExpr);
		return busRef.getInfo(context, selectable);
	}

	/**
	 * This function  help to convert the string to string list 
	 * @param stringValue
	 * @param delimiter
	 * @throws Exception
	 */
	private static StringList getStringListFromString(String stringValue, String delimiter) throws Exception
	{
		return FrameworkUtil.splitString(stringValue, delimiter);
	}

	/**
	 * Writes the given text to the stream and closes it.
	 * @param oStream
	 * @param parameters
	 * @throws IOException
	 */
	public static void dataOutputStream(OutputStream oStream, String parameters) throws IOException
	{
		DataOutputStream printout = new DataOutputStream(oStream);
		printout.writeBytes(parameters);
		printout.flush();
		// Closing the wrapper also closes the caller's stream, so nothing more can be written to
		// it.
		printout.close();
	}

	/**
	 * Reads the whole stream into one string, dropping line breaks.
	 * @param is
	 * @param query unused
	 * @throws IOException
	 */
	public static String getInputStreamString(InputStream is, String query) throws IOException
	{
		StringBuilder responseStrBuilder = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)))
		{
			String inputStr = null;
			// readLine strips line terminators, so multi-line responses are joined with no separator.
			// The response is decoded as UTF-8, and the stream is closed at the end.
			while ((inputStr = in.readLine()) != null)
				responseStrBuilder.append(inputStr);
		}
		return responseStrBuilder.toString();
	}

	/**
	 * Posts the JSON body to the given URL with the session cookie and security token, and returns the response.
	 * @param context
	 * @param url
	 * @param body
	 * @param cookie
	 * @param securityToken
	 * @throws Exception
	 */
	public static String postHttpRequest(Context context, String url, String body, String cookie, String securityToken)
			throws Exception
	{
		URL wsURL = new URL(url);
		URLConnection request = wsURL.openConnection();
		request.setRequestProperty("Content-Type", "application/json");
		request.setRequestProperty("Accept", "application/json");
		request.setRequestProperty("SecurityContext", PersonUtil.getActiveSecurityContext(context));
		// Only the connect timeout is set; reads have no timeout here.
		request.setConnectTimeout(90000);
		String sessionId = context.getSession().getSessionId();
		if (ContentCommonUtilities.isNotNullAndNotEmpty(securityToken))
		{
			System.out.println(" ## securityToken set");
			request.setRequestProperty("securitytoken", securityToken);
		}

		if (ContentCommonUtilities.isNotNullAndNotEmpty(cookie))
		{
			System.out.println(" ## existing cookie");
			// The session id is appended right after the existing cookie text, so the given cookie
			// is expected to end with ';'. The id must contain ':', because indexOf returns -1
			// otherwise and substring then throws.
			if (!cookie.contains("JSESSIONID"))
				cookie += "JSESSIONID=" + sessionId.substring(0, sessionId.indexOf(":")) + ";";
			System.out.println(" ### Final cookie set");
			request.setRequestProperty("Cookie", cookie);
		} else
		{
			System.out.println(" ## none existing cookie : ");
			// With no cookie given, the session is carried by the JSESSIONID cookie alone, built
			// from the part of the session id before the first ':'.
			StringBuffer innerBuffer = new StringBuffer();
			innerBuffer.append("JSESSIONID=");
			innerBuffer.append(sessionId.substring(0, sessionId.indexOf(":")));
			innerBuffer.append(";");
			System.out.println(" ### Final cookie set");
			request.setRequestProperty("Cookie", innerBuffer.toString());
		}
		request.setDoInput(true);
		request.setUseCaches(false);
		request.setDoOutput(true);
		request.connect();
		// The body is written and the stream closed before the response is read; reading first
		// would send an empty request.
		dataOutputStream(request.getOutputStream(), body);
		return getInputStreamString(request.getInputStream(), body);
	}
}
