/*
 * Runs a spreadsheet import as a fixed pipeline and leaves the domain work to subclasses through
 * abstract hooks. Each public entry point sets the mode (validate, author or both) and calls one
 * internal driver. That driver gets a reader from the factory and checks row count, column names,
 * headers and the column mapping. It then validates the root row and walks the rows by level with
 * a stack, handing each finished parent with its children to the subclass, deepest parents first.
 * Row errors collect in one shared JSON array, counters track changes, and every exit returns the
 * one info builder marked Success or Error; counters and error flags are never reset.
 */
package com.lanvebex.content.importitem.common.impl;

import com.lanvebex.content.importitem.common.factory.ImportFileReaderFactory;
import com.lanvebex.content.importitem.common.services.IColumnMapping;
import com.lanvebex.content.importitem.common.services.IImportFileReader;
import com.lanvebex.content.importitem.common.services.IImportRowItem;
import com.lanvebex.content.importitem.common.services.IImportStructure;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import matrix.db.Context;

public abstract class ImportStructureImplAbstraction implements IImportStructure {

	/**
	 * Set when a row's level breaks the hierarchy; the walk stops and the rows still on the stack
	 * are not processed.
	 */
	private boolean levelErrorExists = false;
	/**
	 * True only while the root row is validated, so the instance counters below ignore work done
	 * for the root.
	 */
	private boolean boolRootItemProcessing = false;
	/**
	 * Set by any recorded row error; it blocks performOperation and updateUserFacts and turns the
	 * final report into Error.
	 */
	private boolean contentErrorReported = false;
	private int _CountAddNew = 0;
	private int _CountAddExisting = 0;
	private int _CountModify = 0;
	private int _RootItemCreate = 0;
	private int _CountAddNewInstance = 0;
	private int _CountAddExistingInstance = 0;
	/**
	 * Limit on new instances, existing instances and modifications taken together; 301 such
	 * changes stop the import, 300 do not.
	 */
	private int iMaxContentRowModificationsSupported = 300;
	/**
	 * Sheets with more content rows than this are rejected before any row is read: 10001 rows
	 * fail, 10000 pass.
	 */
	private int iMaxSpreadsheetRowSupported = 10000;
	private String _contextPhysicalId = null;
	/**
	 * Default mode, which makes both isValidate and isAuthor true.
	 */
	private String _operationToBePerformed = "ValidateAndAuthor";
	/**
	 * The one report every exit path builds and returns; keys are added as the pipeline goes, and
	 * a later add with the same key, such as Action, replaces the earlier value.
	 */
	private JsonObjectBuilder importedFileInfoJsonObj = Json.createObjectBuilder();
	private JsonArrayBuilder importedFileContentErrorJsonArray = Json.createArrayBuilder();
	private IImportFileReader iImportFileReader;
	private long instanceCreatedTimeInMS;
	/**
	 * Zero means no time limit; otherwise the budget in milliseconds, measured from the start of
	 * the current import.
	 */
	private long maxTimeLimitInMS = 0;

	/**
	 * Must be set by the subclass before any import call, since the driver dereferences it to pass
	 * on ignored and user-mapped columns.
	 */
	protected IColumnMapping iColumnMapping = null;

	/**
	 * When contextPhysicalId is non-empty, the root row's reference physical id must equal it, or
	 * the root check fails; context is not used here.
	 */
	public ImportStructureImplAbstraction(Context context, String contextPhysicalId) throws Exception {
		_contextPhysicalId = contextPhysicalId;
	}

	@Override
	public final JsonObject validateImportData(Context context, InputStream is, String fileName, JsonObject userMappedColumns,
			Map<String, Object> optionalArguments) throws Exception {
		// Validate only: isAuthor is false, so performOperation and updateUserFacts never run and
		// nothing is authored.
		_operationToBePerformed = "Validate";
		return validateAndImportDataInternal(context, is, fileName, userMappedColumns, optionalArguments);
	}

	@Override
	public final JsonObject importData(Context context, InputStream is, String fileName, JsonObject userMappedColumns,
			Map<String, Object> optionalArguments) throws Exception {
		// Sets no mode, so it runs with the mode the field already holds, which starts as
		// ValidateAndAuthor.
		return validateAndImportDataInternal(context, is, fileName, userMappedColumns, optionalArguments);
	}

	@Override
	public final JsonObject skipValidationAndImportData(Context context, InputStream is, String fileName,
			JsonObject userMappedColumns, Map<String, Object> optionalArguments) throws Exception {
		// Author only: isValidate is false, so the header, root, row and structure checks are
		// skipped and parents go straight to performOperation.
		_operationToBePerformed = "Author";
		return validateAndImportDataInternal(context, is, fileName, userMappedColumns, optionalArguments);
	}

	/**
	 * Records one row-level error against a column. The column key is used to look up both the mapped
	 * column name and the row's value for that column. Setting the flag makes later authoring
	 * steps skip and the final report become an error.
	 */
	protected final void updateErrorDescription(Context context, IImportRowItem item, String errorDescription,
			String columnKey) {
		contentErrorReported = true;

		JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
		jsonObjectBuilder.add("RowNumber", item.getSpreadsheetRowNumber());
		// Reads the mapped columns from the reader of the current import, so this is only usable
		// once the driver has created that reader.
		jsonObjectBuilder.add("Column Name",
				JsonUtil.getJsonStringValueForKey(iImportFileReader.getMappedColumns(), columnKey));
		jsonObjectBuilder.add("Column Value", JsonUtil.getJsonStringValueForKey(item.getRowInfo(), columnKey));
		jsonObjectBuilder.add("Error Description", errorDescription);

		importedFileContentErrorJsonArray.add(jsonObjectBuilder.build());
	}

	private JsonObject validateAndImportDataInternal(Context context, InputStream is, String fileName,
			JsonObject userMappedColumns, Map<String, Object> optionalArguments) throws Exception {
		if (optionalArguments != null) {
			// Expects a String. For example "60000" gives a limit of 57000 ms, keeping 3000 ms in
			// reserve; a non-numeric value makes Long.parseLong throw.
			String timeoutInMS = (String) optionalArguments.get("TimeoutConstraintsInMS");
			if (ImportUtil.isNotNullAndNotEmpty(timeoutInMS)) {
				maxTimeLimitInMS = Long.parseLong(timeoutInMS) - 3000;
			}
		}

		// The clock starts before the file is opened, so reading and mapping the file count
		// against the budget.
		instanceCreatedTimeInMS = System.currentTimeMillis();

		iImportFileReader = ImportFileReaderFactory.getImportFileReader(context, is, fileName);

		// A missing map or key gives null, which is passed on as the ignore list.
		List<String> ignoreColumnList = (optionalArguments == null) ? null : (List<String>) optionalArguments.get("IgnoreColumnList");
		iColumnMapping.setIgnoreColumnList(ignoreColumnList);
		iColumnMapping.setUserMappedHeaderColumns(userMappedColumns);
		iImportFileReader.mapSpreadsheetColumnsWithSchemaName(context, is, iColumnMapping);

		// Each early exit returns the report as filled so far; the failing check has already set
		// Action to Error and the message.
		if (validateSpreadsheetMaxContentRows(context) != 0)
			return importedFileInfoJsonObj.build();

		if (validateColumnHeaderWithoutname(context) != 0)
			return importedFileInfoJsonObj.build();

		if (isValidate() && validateImportedFile(context) != 0)
			return importedFileInfoJsonObj.build();

		// Also writes the mapping details into the report, so a successful report carries them
		// too.
		if (updateUnMappedColumns(context) != 0)
			return importedFileInfoJsonObj.build();

		// Counter increments made by subclass hooks while the root row is validated are ignored.
		boolRootItemProcessing = true;
		if (isValidate() && validateRootRow(context,
				iImportFileReader.getRootRowItem(context, iColumnMapping), optionalArguments) != 0)
			return importedFileInfoJsonObj.build();
		boolRootItemProcessing = false;

		IImportRowItem processedRowItem = null;
		// The root row is read a second time. In Author mode the validation above is skipped, so a
		// non-root first row is not rejected here; a sheet without data rows is.
		IImportRowItem previousRowItem = iImportFileReader.getRootRowItem(context, iColumnMapping);
		if (previousRowItem == null) {
			setErrorReport(context, ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.Message.SpreadsheetdoesnothaveanydatatoImport"));
			return importedFileInfoJsonObj.build();
		}
		IImportRowItem currentRowItem;

		// The stack holds the ancestors whose children are still being gathered, with the root at
		// the bottom; childComponents holds the collected siblings whose parent is the row on top.
		Stack<IImportRowItem> stack = new Stack<IImportRowItem>();

		/**
		 * Rows are grouped under their parents with a stack, driven by the change of
		 * level between consecutive rows. When the level drops, the finished parents
		 * are popped and processed.
		 */
		boolean toTerminate = false;
		List<IImportRowItem> childComponents = null;
		stack.add(previousRowItem);
		// Example with levels 0,1,2,2,1: the first 1 starts [A]; the first 2 gives [A] to the
		// root, pushes A and starts [B]; the second 2 makes [B,C]; the last 1 gives [B,C] to A,
		// starts [D] and pops and processes A. After the loop the root gets [D] and is processed
		// last.
		while ((currentRowItem = iImportFileReader.getNextRowItem(context, iColumnMapping)) != null) {
			// Checked before each row, so a long sheet throws as soon as the budget is spent.
			validateTimeLimitConstraints(context);
			if (isValidate() && validateRow(context, currentRowItem, previousRowItem, optionalArguments) != 0) {
				setLevelErrorExists();
				// a level error stops the structure processing; the errors are reported below
				break;
			}

			// When the first child row has the same level as the root, childComponents is still
			// null at this point: that row is a second root, reported as Validate reports it.
			if (previousRowItem.getLevel() == currentRowItem.getLevel()) {
				if (childComponents == null) {
					updateErrorDescription(context, currentRowItem, ImportUtil.getNLSMessage(context,
							"XEngineer.Import.Validation.Message.MultipleRootItems"), "Level");
					setLevelErrorExists();
					break;
				}
				childComponents.add(currentRowItem);
			} else if (previousRowItem.getLevel() < currentRowItem.getLevel()) {
				// On the first descent from the root the list is still null and the root is
				// already on the stack, so nothing is attached or pushed.
				if (childComponents != null) {
					IImportRowItem parent = stack.lastElement();
					parent.addChildComponents(childComponents);
					stack.push(previousRowItem);
				}
				childComponents = new ArrayList<IImportRowItem>();
				childComponents.add(currentRowItem);
			} else if (previousRowItem.getLevel() > currentRowItem.getLevel()) {
				// A drop hands the collected siblings to their parent before the stack is unwound.
				IImportRowItem parent = stack.lastElement();
				parent.addChildComponents(childComponents);

				childComponents = new ArrayList<IImportRowItem>();
				childComponents.add(currentRowItem);

				// A drop from level 3 to 1 pops two finished parents; each is validated and
				// authored with its children before the next row is read.
				int iLevelPoppedUp = previousRowItem.getLevel() - currentRowItem.getLevel();
				for (int index = 0; index < iLevelPoppedUp; index++) {
					validateAndPerformOperation(context, stack.pop(), optionalArguments);
					if (validateContentRowsModificationLimit(context) != 0) {
						toTerminate = true;
						break;
					}
				}
			}
			previousRowItem = currentRowItem;
			// Counters can change in hooks called for this row, so the limit is checked once per
			// row as well; toTerminate carries a break from the inner pop loop out of this loop.
			if (toTerminate || validateContentRowsModificationLimit(context) != 0) {
				toTerminate = true;
				break;
			}
		}

		// Catches a limit that was crossed when the loop ended with no more rows. A limit already
		// reported is not reported again, since a second report would empty the reported errors.
		if (!toTerminate && validateContentRowsModificationLimit(context) != 0) {
			toTerminate = true;
		}
		if (toTerminate)
			return importedFileInfoJsonObj.build();

		/**
		 * If there are errors in the structure hierarchy, they are reported first and
		 * the remaining stack is not processed.
		 */
		if (!isLevelErrorExists()) {
			// With only a root row, childComponents is null and nothing is attached.
			if (childComponents != null && !childComponents.isEmpty() && !stack.isEmpty()) {
				IImportRowItem parent = stack.lastElement();
				parent.addChildComponents(childComponents);
			}

			// Pops the remaining ancestors from the deepest to the root, so each parent is handled
			// after all its descendants.
			while (!stack.isEmpty()) {
				// After the loop, processedRowItem holds the root, and its physical id is reported on
				// success.
				processedRowItem = stack.pop();
				validateTimeLimitConstraints(context);
				validateAndPerformOperation(context, processedRowItem, optionalArguments);
				if (validateContentRowsModificationLimit(context) != 0) {
					toTerminate = true;
					break;
				}
			}
		}

		if (toTerminate)
			return importedFileInfoJsonObj.build();

		// Runs once after the whole structure, and only in a Validate mode.
		if (isValidate()) {
			validateTimeLimitConstraints(context);
			doWorkUnderChangeValidations(context);
		}

		if (isAuthor() && !anyErrorReported()) {
			updateUserFacts(context);
		}

		if (anyErrorReported()) {
			setErrorReport(context, null);
		} else {
			setSuccessReport(context, processedRowItem);
		}

		return importedFileInfoJsonObj.build();
	}

	/**
	 * Counts are reported as strings; COUNT_ROOTITEM is 1 only when validateRootRow found no
	 * existing object for the root.
	 */
	private void setSuccessReport(Context context, IImportRowItem rootRowItem) {
		importedFileInfoJsonObj.add("Action", "Success");
		importedFileInfoJsonObj.add("COUNT_ROOTITEM", Integer.toString(_RootItemCreate));
		importedFileInfoJsonObj.add("COUNT_ADDNEWREFRENCE", Integer.toString(_CountAddNew));
		importedFileInfoJsonObj.add("COUNT_ADDEXISTINGREFERENCE", Integer.toString(_CountAddExisting));
		importedFileInfoJsonObj.add("COUNT_MODIFY", Integer.toString(_CountModify));
		importedFileInfoJsonObj.add("COUNT_ADDNEWINSTANCE", Integer.toString(_CountAddNewInstance));
		importedFileInfoJsonObj.add("COUNT_ADDEXISTINGINSTANCE", Integer.toString(_CountAddExistingInstance));
		// rootRowItem is null when the walk stopped on a level error, but any such error also
		// sets the error flag, so the success report is not reached in that case.
		importedFileInfoJsonObj.add("ROOT_PHYSICALID", rootRowItem.getReferencePhysicalId());
	}

	/**
	 * Runs only in a Validate mode and marks the report with ColumnHeadersDefined No besides the
	 * error.
	 */
	private int validateImportedFile(Context context) {
		if (!iImportFileReader.isColumnHeaderExists()) {
			setErrorReport(context, ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.Message.SpreadsheetDoesNothaveHeadersInformation"));
			importedFileInfoJsonObj.add("ColumnHeadersDefined", "No");
			return 1;
		}

		return 0;
	}

	/**
	 * Runs in every mode, Author included, before the header check.
	 */
	private int validateColumnHeaderWithoutname(Context context) {
		if (iImportFileReader.anyColumnExistsWithoutName()) {
			setErrorReport(context, ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.Message.Spreadsheetcolumnnameisblank"));
			return 1;
		}

		return 0;
	}

	private int validateSpreadsheetMaxContentRows(Context context) {
		if (iImportFileReader.getSpreadsheetContentRowCount() > iMaxSpreadsheetRowSupported) {
			setErrorReport(context,
					ImportUtil.getNLSMessage(context,
							"XEngineer.Import.Validation.Message.ExceedsSpreadsheetMaxContentRows").replace("$1",
									Integer.toString(iMaxSpreadsheetRowSupported)));
			return 1;
		}

		return 0;
	}

	/**
	 * Only instance additions and modifications count; for example 200 new, 50 existing and 51
	 * modified give 301 and fail.
	 */
	private int validateContentRowsModificationLimit(Context context) {
		if ((_CountAddNewInstance + _CountAddExistingInstance + _CountModify) > iMaxContentRowModificationsSupported) {
			setErrorReport(context,
					ImportUtil
							.getNLSMessage(context,
									"XEngineer.Import.Validation.Message.ExceedsSpreadsheetMaxModificationContentRows")
							.replace("$1", Integer.toString(iMaxContentRowModificationsSupported)));
			return 1;
		}

		return 0;
	}

	/**
	 * A null message leaves any earlier ErrorMessage in place; ReportedErrors and ErrorCount are
	 * added only when a row error was recorded, so three recorded errors give ErrorCount "3".
	 */
	private void setErrorReport(Context context, String errorMessage) {
		importedFileInfoJsonObj.add("Action", "Error");

		if (errorMessage != null)
			importedFileInfoJsonObj.add("ErrorMessage", errorMessage);

		if (anyErrorReported()) {

			JsonArray reportedErrors = getReportedErrors();
			importedFileInfoJsonObj.add("ReportedErrors", reportedErrors);
			importedFileInfoJsonObj.add("ErrorCount", Integer.toString(reportedErrors.size()));

		}
	}

	/**
	 * Adds mapping details to the report in every case, then returns 1 when columns are unmapped
	 * or mandatory columns are missing.
	 */
	private int updateUnMappedColumns(Context context) throws Exception {
		int iFinalErrorCode = 0;
		importedFileInfoJsonObj.add("MappedSpreadSheetColumns", iImportFileReader.getMappedColumns());
		importedFileInfoJsonObj.add("ImportDataSeparator", "|@|");
		importedFileInfoJsonObj.add("ObjectBasics", iColumnMapping.getBasics(context));
		importedFileInfoJsonObj.add("TypeAttributes", iColumnMapping.getAttributes_Type(context));
		importedFileInfoJsonObj.add("RelationshipAttributes", iColumnMapping.getAttributes_Relationship(context));

		if (iColumnMapping.isUnmappedSpreadsheetColumnsReported()) {
			String unmappedColumns = ImportUtil.join(iColumnMapping.getUnmappedSpreadsheetColumns(), "|@|");
			importedFileInfoJsonObj.add("UnmappedSpreadsheetColumns", unmappedColumns);

			setErrorReport(context, ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.Message.AllSpreadsheetColumnsNotMappedtoSchema"));
			iFinalErrorCode = 1;
		}

		String missingColumns = getMissingSpreadsheetMandatoryColumns(context);
		importedFileInfoJsonObj.add("MandColumns", iColumnMapping.getSpreadSheetMandatoryHeaders(context));

		if (ImportUtil.isNotNullAndNotEmpty(missingColumns)) {
			importedFileInfoJsonObj.add("MandColumnsMissing", missingColumns);

			// When unmapped columns were already reported, the missing mandatory columns are still
			// listed, but no second message replaces the first.
			if (!iColumnMapping.isUnmappedSpreadsheetColumnsReported()) {
				setErrorReport(context,
						ImportUtil
								.getNLSMessage(context, "XEngineer.Import.Validation.Message.MandatoryColumnsRequired")
								.replace("$1", "(" + missingColumns.replace("|@|", ",") + ")"));
				iFinalErrorCode = 1;
			}
		}

		return iFinalErrorCode;
	}

	/**
	 * A second root, a negative level or a jump of more than one level (previous 1, current 3) is
	 * a level error that ends the walk; a same or lower level of any depth passes on to the
	 * subclass checks.
	 */
	private int validateRow(Context context, IImportRowItem importRowItem, IImportRowItem previousRowItem,
			Map<String, Object> optionalArguments) throws Exception {
		int iFinalErrorCode = 0;

		if (importRowItem.isRootItem()) {
			updateErrorDescription(context, importRowItem,
					ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.MultipleRootItems"),
					"Level");
			iFinalErrorCode = 1;
		} else if (importRowItem.getLevel() <= -1) {
			updateErrorDescription(context, importRowItem,
					ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.InvalidLevel"), "Level");
			iFinalErrorCode = 1;
		} else if (importRowItem.getLevel() > previousRowItem.getLevel() + 1) {
			updateErrorDescription(context, importRowItem, ImportUtil
					.getNLSMessage(context, "XEngineer.Import.Validation.Message.IntermediateLevelNotFound"), "Level");
			iFinalErrorCode = 1;
		}

		if (iFinalErrorCode == 0) {
			performBasicValidations(context, importRowItem, optionalArguments);
		}

		return iFinalErrorCode;
	}

	/**
	 * The checks stop at the first failure, except performBasicValidations, which records row
	 * errors without stopping; the context match is checked after it.
	 */
	private int validateRootRow(Context context, IImportRowItem iImportRowItem, Map<String, Object> optionalArguments)
			throws Exception {
		if (iImportRowItem == null) {
			setErrorReport(context, ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.Message.SpreadsheetdoesnothaveanydatatoImport"));
			return 1;
		}

		if (!iImportRowItem.isRootItem()) {
			setErrorReport(context,
					ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.RootItemMissing"));
			return 1;
		}

		performBasicValidations(context, iImportRowItem, optionalArguments);

		if (isInContextUpdateCriteriaNotMatched(iImportRowItem)) {
			setErrorReport(context, ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.Message.ContextItemAndRootItemIsNotMatched"));
			return 1;
		}

		if (!iImportRowItem.isObjectExists()) {
			_RootItemCreate = 1;
		}

		return 0;
	}

	private boolean isInContextUpdateCriteriaNotMatched(IImportRowItem iImportRowItem) {
		// When a context physical id is given, the root row item must refer to that object.
		if (ImportUtil.isNotNullAndNotEmpty(getContextPhysicalId())
				&& !getContextPhysicalId().equals(iImportRowItem.getReferencePhysicalId()))
			return true;

		return false;
	}

	/**
	 * Records TypeNotSupported but still runs the subclass row checks, so one row can collect
	 * several errors.
	 */
	private void performBasicValidations(Context context, IImportRowItem iImportRowItem,
			Map<String, Object> optionalArguments) throws Exception {
		if (!isTypeSupported(context, iImportRowItem.getType()))
			updateErrorDescription(context, iImportRowItem,
					ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.TypeNotSupported"), "Type");

		validateRow(context, iImportRowItem, optionalArguments);
	}

	/**
	 * Once any error is recorded, authoring is skipped for this and every later parent, while
	 * validation goes on and collects all errors.
	 */
	private void validateAndPerformOperation(Context context, IImportRowItem parentRowItem,
			Map<String, Object> optionalArguments) throws Exception {
		if (isValidate())
			validateStructure(context, parentRowItem, parentRowItem.getChildComponents(), optionalArguments);

		if (isAuthor() && !anyErrorReported())
			performOperation(context, parentRowItem, parentRowItem.getChildComponents(), optionalArguments);

		parentRowItem.clearChildComponents();
	}

	private JsonArray getReportedErrors() {
		return importedFileContentErrorJsonArray.build();
	}

	private boolean anyErrorReported() {
		return contentErrorReported;
	}

	/**
	 * Returns the mandatory header keys missing from the reader's schema-mapped columns, joined
	 * with |@|, or an empty string when none are missing.
	 */
	private String getMissingSpreadsheetMandatoryColumns(Context context) {
		List<String> spreadSheetMandatoryColumns = new ArrayList<String>(
				JsonUtil.getAllKeys(iColumnMapping.getSpreadSheetMandatoryHeaders(context)));
		StringBuffer missingMandatoryHeaderColumns = new StringBuffer();
		for (int i = 0; i < spreadSheetMandatoryColumns.size(); i++) {
			if (!iImportFileReader.getAllSchemaMappedColumns().contains(spreadSheetMandatoryColumns.get(i))) {
				if (missingMandatoryHeaderColumns.length() > 0) {
					missingMandatoryHeaderColumns.append("|@|");
				}
				missingMandatoryHeaderColumns.append(spreadSheetMandatoryColumns.get(i));
			}
		}

		return (missingMandatoryHeaderColumns.length() > 0) ? missingMandatoryHeaderColumns.toString()
				: "";
	}

	/**
	 * Tells whether the root row is being validated, not whether a given row is the root.
	 */
	protected final boolean isRootItem() {
		return boolRootItemProcessing;
	}

	/**
	 * Increments made during root validation are dropped, so the root does not count toward the
	 * modification limit.
	 */
	protected final void incrementCount_AddNewInstance(int count) {
		if (!isRootItem())
			_CountAddNewInstance += count;
	}

	protected final void incrementCount_AddExistingInstance(int count) {
		if (!isRootItem())
			_CountAddExistingInstance += count;
	}

	protected final void incrementCount_AddExisting(int count) {
		if (!isRootItem())
			_CountAddExisting += count;
	}

	/**
	 * Unlike the other counters, modifications count during root validation too.
	 */
	protected final void incrementCount_Update(int count) {
		_CountModify += count;
	}

	protected final String getContextPhysicalId() {
		return _contextPhysicalId;
	}

	private void setLevelErrorExists() {
		levelErrorExists = true;
	}

	private boolean isLevelErrorExists() {
		return levelErrorExists;
	}

	/**
	 * ValidateAndAuthor makes both this and isAuthor true; the match ignores case.
	 */
	protected final boolean isValidate() {
		return "Validate".equalsIgnoreCase(_operationToBePerformed)
				|| "ValidateAndAuthor".equalsIgnoreCase(_operationToBePerformed);
	}

	protected final boolean isAuthor() {
		return "Author".equalsIgnoreCase(_operationToBePerformed)
				|| "ValidateAndAuthor".equalsIgnoreCase(_operationToBePerformed);
	}

	/**
	 * Throws a plain Exception, which ends the import without returning a report.
	 */
	protected final void validateTimeLimitConstraints(Context context) throws Exception {
		if (maxTimeLimitInMS != 0
				&& (System.currentTimeMillis() - instanceCreatedTimeInMS) >= maxTimeLimitInMS) {
			throw new Exception(ImportUtil.getNLSMessage(context,
					"XEngineer.Import.Validation.message.Processingtimelimitcrossed"));
		}
	}

	/**
	 * Subclass hooks: validateRow and isTypeSupported per row, validateStructure and
	 * performOperation per finished parent with its children, then this and updateUserFacts once
	 * at the end.
	 */
	protected abstract void doWorkUnderChangeValidations(Context context) throws Exception;

	protected abstract int validateRow(Context context, IImportRowItem importRowItem, Map<String, Object> optionalArguments)
			throws Exception;

	protected abstract int validateStructure(Context context, IImportRowItem iImportRowItem,
			List<IImportRowItem> childComponents, Map<String, Object> optionalArguments) throws Exception;

	protected abstract int performOperation(Context context, IImportRowItem iImportRowItem,
			List<IImportRowItem> childComponents, Map<String, Object> optionalArguments) throws Exception;

	protected abstract boolean isTypeSupported(Context context, String type) throws Exception;

	protected abstract void updateUserFacts(Context context) throws Exception;
}
