/*
 * Serves authoring requests that arrive and leave as JSON text. It lists VPMReference objects
 * owned by a user, optionally filtered by creation date. It sets a declared quantity, and the
 * usage interface when absent, on several references inside one transaction. It applies or reads
 * core materials on engineering items through the material factories with bulk calls, reports
 * command settings and authorizations, and converts numeric values between units of a dictionary
 * magnitude. Methods taking jsonIn parse it with ContentCommonUtilities and answer either with a
 * result or with an error JSON built from a localized generic message plus an error code. No
 * instance state is kept; only the constant command map and the logger are shared.
 */
package com.lanvebex.content.authoring;

import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.material.MatNavBusContainer;
import com.lanvebex.platform.model.material.itf.IMatApplyFactory;
import com.lanvebex.platform.model.material.itf.IMatApplyServices;
import com.lanvebex.platform.model.material.itf.IMatSupportCore;
import com.lanvebex.platform.model.material.itf.IMatSupportFactory;
import com.lanvebex.platform.model.material.services.MaterialBrowseProvider;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.util.Pair;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ContentAuthoringServices {

    public static final XLogger _log = XLoggerFactory.getXLogger(ContentAuthoringServices.class);

    /**
     * Command key accepted by isCommandAuthorized; it is the only key present in
     * commandToOptionsMap.
     */
    public static final String SetPartNumber = "SetPartNumber";

    /**
     * Maps a command key to the option names handed together to
     * ContentCommonUtilities.isAuthorizedOptions. The wrapper is unmodifiable, so the entries are
     * fixed once the class loads; the anonymous HashMap subclass is why a serialVersionUID is
     * declared.
     */
    private final static Map<String, String[]> commandToOptionsMap = Collections.unmodifiableMap(new HashMap<String, String[]>() {
        private static final long serialVersionUID = 1L;
        {
            put(SetPartNumber, new String[]{"AC_SetPartNumber", "AC_SetPartNumber_LongTransaction"});
        }
    });

    /**
     * Input needs userName and may carry createdAfter and createdBefore as MM/dd/yyyy text.
     * Returns {"references":[...]} with one object per matching VPMReference, whose keys are the
     * select expressions and whose values are the selected strings.
     */
    public String getRefsOwnedByUser(Context ctx, String jsonIn) throws MatrixException, Exception {
      JsonObjectBuilder mainObjBld = Json.createObjectBuilder(); // returned object
      JsonArrayBuilder refsObjBld = Json.createArrayBuilder(); // array to hold list of references

      String errGeneral    = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "getRefsOwnedByUser", "XEngineer", "XEngineer.Alert.GenericFailure");
      String errNoUserInJson   = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "getRefsOwnedByUser", "XEngineer", "XEngineer.Alert.UserIdEntryMissing");
           
      //Define search parameters
      String type = PropertyUtil.getSchemaProperty(ctx,"type_VPMReference");
      // Each attribute select is the schema property name with its "PLMEntity." prefix removed,
      // wrapped in attribute[...]; these exact strings also become the property names in the
      // returned objects.
      String AttrExtID = "attribute["+PropertyUtil.getSchemaProperty( ctx, "attribute_PLMEntity.PLM_ExternalID" ).replace("PLMEntity.", "")+"]";
      String AttrName = "attribute["+PropertyUtil.getSchemaProperty( ctx, "attribute_PLMEntity.V_Name").replace("PLMEntity.", "")+"]";     
      String AttrDesc = "attribute["+PropertyUtil.getSchemaProperty( ctx, "attribute_PLMEntity.V_description" ).replace("PLMEntity.", "")+"]";
      String AttrDisc = "attribute["+PropertyUtil.getSchemaProperty( ctx, "attribute_PLMEntity.V_discipline" ).replace("PLMEntity.", "")+"]";
      
      // parse received JSON object
      JsonObject jObject = ContentCommonUtilities.readJsonObjectFromString(ctx, jsonIn);

      // A missing or empty userName gives ERR-NOUSERENTRY; getString throws if the value is not a
      // JSON string.
      if( !jObject.containsKey("userName") || ( jObject.containsKey("userName") && (ContentCommonUtilities.isNullOrEmpty(jObject.getString("userName" )) )) ){
        _log.error(errNoUserInJson);
        return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-NOUSERENTRY");
      }
      String user          = jObject.getString("userName"); // defining the user to search for
      // The user text is placed between double quotes in the where clause, so a value containing a
      // double quote could end that literal; it is refused with the same error as a missing user.
      if (user.indexOf('"') >= 0) {
        _log.error(errNoUserInJson);
        return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-NOUSERENTRY");
      }
      String strSearchAfter="", strSearchBefore="";

      boolean bSearchAfter  = false;
      boolean bSearchBefore = false;
      // Parsing checks the date texts against this pattern and lets ParseException leave the
      // method. The raw input strings, not the parsed dates, are what go into the where clause.
      DateFormat ff = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

      Date dtAfter = null, dtBefore = null;
      if(jObject.containsKey("createdAfter") && (!ContentCommonUtilities.isNullOrEmpty(jObject.getString("createdAfter" )) )){
        strSearchAfter = jObject.getString("createdAfter" );
        dtAfter=parseQuotableDate(ff, strSearchAfter);
      }

      if(jObject.containsKey("createdBefore") && (!ContentCommonUtilities.isNullOrEmpty(jObject.getString("createdBefore" )) )){
        strSearchBefore = jObject.getString("createdBefore" );
        dtBefore=parseQuotableDate(ff, strSearchBefore);
      }

      // These flags are true when no bound text was given, and in that case the matching
      // originated clause is left out of the where clause.
      if (ContentCommonUtilities.isNullOrEmpty(strSearchAfter)) bSearchAfter=true;
      if (ContentCommonUtilities.isNullOrEmpty(strSearchBefore))  bSearchBefore=true;

      if( dtAfter != null && dtBefore != null ){
        if(dtAfter.after(dtBefore)){
          dtBefore=dtAfter;
          dtAfter =dtBefore;
        }
      }

      // Example: userName "u1" with only createdAfter gives
      // (owner=="u1")&&(originated>'<createdAfter text>'); with no dates the clause is just the
      // owner test.
      StringBuilder builder = new StringBuilder(256);
      builder.append("(owner==\""+user +"\")");
      if(!bSearchAfter ) {  builder.append("&&(originated>'"+ strSearchAfter +"')"); }
      if(!bSearchBefore) { builder.append("&&(originated<'"+ strSearchBefore+"')"); }
      System.out.println(builder);

      StringList slSelect = new StringList();
      slSelect.add("physicalid");
      slSelect.add(DomainObject.SELECT_NAME);
      slSelect.add(DomainObject.SELECT_REVISION);
      slSelect.add(DomainObject.SELECT_OWNER);
      slSelect.add(DomainObject.SELECT_CURRENT);
      slSelect.add(DomainObject.SELECT_ORIGINATED);
      slSelect.add(DomainObject.SELECT_MODIFIED);
      slSelect.add(AttrExtID);
      slSelect.add(AttrName);
      slSelect.add(AttrDesc);
      slSelect.add(AttrDisc);
      
      // The name pattern "*" matches any name, so only the type and the where clause restrict the
      // result, which comes back as one map per object.
      MapList ml = DomainObject.findObjects(ctx,
                                    type     ,
                                    "*"      ,
                                    builder.toString(),
                                    slSelect
                                   );

      // Every entry of a result map is copied as a string property, giving keys such as
      // "physicalid", the name and revision selects and the attribute[...] strings.
      for(Iterator itr = ml.iterator(); itr.hasNext();){
        Map<String,String> map = (Map<String,String>) itr.next();
        JsonObjectBuilder newRefObj = Json.createObjectBuilder();
        Set<String> setKeys = map.keySet();
        Iterator itrKeys = setKeys.iterator();
        while (itrKeys.hasNext()) {
          String key = (String) itrKeys.next();
          newRefObj.add(key, map.get(key));
        }
        refsObjBld.add(newRefObj.build());
      }

     mainObjBld.add("references", refsObjBld);
      
      return mainObjBld.build().toString();
  }

  /**
   * Refuses any text containing a single quote, reporting the first quote's position as the error
   * offset, because the text is embedded between single quotes in the where clause. Other text
   * goes to format.parse, which reads from the start of the string and throws when no date can be
   * read there.
   */
  private static Date parseQuotableDate(DateFormat format, String text) throws ParseException {
    int quoteIndex = text.indexOf('\'');
    if (quoteIndex >= 0) {
      throw new ParseException("Unparseable date: \"" + text + "\"", quoteIndex);
    }
    return format.parse(text);
  }

  /**
   * Input holds a "references" array of objects with a physicalid, plus a top-level "quantity"
   * string. Each reference gets the MaterialUsageExtension interface if it lacks it and the
   * quantity in DeclaredQuantity; the reply lists each physicalid with the value read back.
   */
  public String setCoreMaterialOnReferences(Context ctx, String jsonIn) throws MatrixException, Exception {
    
    JsonObjectBuilder mainObjBld = Json.createObjectBuilder();
    JsonArrayBuilder refsObjBld  = Json.createArrayBuilder();

    JsonObject tmpObj = ContentCommonUtilities.readJsonObjectFromString(ctx, jsonIn);
    
    String errGeneral    = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setCoreMaterialOnReferences", "XEngineer", "XEngineer.Alert.GenericFailure");
    String errNoobjectEntry  = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setCoreMaterialOnReferences", "XEngineer", "XEngineer.Alert.NoReferenceEntryInJson");
    String errEmptyRefAarray = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setCoreMaterialOnReferences", "XEngineer", "XEngineer.Alert.ReferenceArrayEmptyInJson");
    String errInvalidPhysid  = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setCoreMaterialOnReferences", "XEngineer", "XEngineer.Alert.InvalidPhysicalidInJson");

    // The attribute name is qualified by the interface that carries it, so the interface must be
    // present before the value can be set.
    String VAttrQTY = "MaterialUsageExtension.DeclaredQuantity";

    String strInterface = null;
    String strPhysicalid = null;

    String strMatUsageInterface = "MaterialUsageExtension"; 

    // A missing "references" key gives ERR-INVALIDREFENTRY and an empty array gives
    // ERR-EMPTYREFARRAY, both before anything is read or written.
    if( !tmpObj.containsKey("references") ){
      _log.error(errNoobjectEntry);
      return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-INVALIDREFENTRY");
    }

    JsonArray objArrRefs = tmpObj.getJsonArray("references");

    if(objArrRefs.size() <= 0 ){
      _log.warn(errEmptyRefAarray);
      return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-EMPTYREFARRAY");
    }
    
    ArrayList<String> StrRefs = new ArrayList<String>();
    String [] arrAllRefs = new String [objArrRefs.size()];
    
    Iterator<JsonValue> iterRefs = objArrRefs.iterator();
    JsonObject TmpRef = null;
    // getString throws when quantity is absent or not a string; this happens before the
    // transaction starts, so no object is touched.
    String userEntry = tmpObj.getString("quantity");

    MapList mlAttrs = null;
    // All ids are checked before any write, so a single entry without a usable physicalid fails
    // the whole request with ERR-INVALIDREFPHYID and changes nothing. Each element must be a JSON
    // object for the cast.
    while(iterRefs.hasNext()){
      TmpRef = (JsonObject) iterRefs.next();
      if( !TmpRef.containsKey("physicalid") || ( TmpRef.containsKey("physicalid") && (ContentCommonUtilities.isNullOrEmpty( TmpRef.getString("physicalid") )) ) ){
        _log.error(errInvalidPhysid);
        return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-INVALIDREFPHYID");
      }
      String strPhysid = TmpRef.getString("physicalid");
      StrRefs.add(strPhysid);            
    }

    arrAllRefs = StrRefs.toArray(new String [StrRefs.size()]);

    StringList busSelects = new StringList();

    // The update transaction covers adding the interface and setting the attribute on all
    // references. The updates are committed together once the loop ends; a failure aborts them all.
    ContextUtil.startTransaction(ctx, true);
    try {
    strInterface = "interface["+strMatUsageInterface+"]";
    String strAddInterfaceCmd="modify bus $1 add interface $2";
    busSelects.add (strInterface);
    busSelects.add("physicalid");

    // One map per id, holding the interface flag and the physicalid; the flag is tested as text
    // below.
    mlAttrs = DomainObject.getInfo(ctx, arrAllRefs, busSelects);
         
    for(Iterator i = mlAttrs.iterator(); i.hasNext(); ){
      Map map = (Map) i.next();
      DomainObject doTmp=null;        
      
      // An empty interface answer aborts the transaction explicitly, because a return does not
      // reach the catch block; references already updated earlier in this loop are rolled back
      // with it.
      if( map.containsKey(strInterface) && ContentCommonUtilities.isNullOrEmpty((String)map.get(strInterface)) ){
        ContextUtil.abortTransaction(ctx);
        return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-NOINTERFACESTATUS");
      }
      strPhysicalid=(String)map.get("physicalid");
      doTmp = DomainObject.newInstance(ctx, strPhysicalid);

      // Only a flag of "FALSE" (any case) triggers the add; any other non-empty value is taken to
      // mean the interface is already there. The id and interface name are passed as $1 and $2
      // parameters.
      if( map.containsKey(strInterface) && ((String)map.get(strInterface)).equalsIgnoreCase("FALSE") ){
        MqlUtil.mqlCommand(ctx,
                           strAddInterfaceCmd                    ,
                           new String [] {strPhysicalid, strMatUsageInterface}                  
                          ); 
  	  }

      // A non-numeric quantity throws NumberFormatException, which reaches the catch block and
      // aborts every update of this request. "2.5" passes; "abc" fails. The original text, not the
      // parsed double, is what gets stored.
      Double.parseDouble(userEntry); // rejects a non-numeric quantity
      doTmp.setAttributeValue(ctx, VAttrQTY, userEntry);

      // The value is read back so the reply shows what the database holds after the set.
      String strV = doTmp.getAttributeValue(ctx, VAttrQTY);
      JsonObjectBuilder newRefObj = Json.createObjectBuilder();
      newRefObj.add("physicalid", strPhysicalid);
      newRefObj.add("quantity", strV);
          
      refsObjBld.add(newRefObj.build());
    }

    // The commit happens only after every reference has been processed, so either all of them get
    // the new quantity or none does.
    ContextUtil.commitTransaction(ctx);
    } catch (Exception e) {
      // Any exception, including one from the add-interface command or the attribute set, rolls
      // back all updates and is rethrown unchanged.
      ContextUtil.abortTransaction(ctx);
      throw e;
    }
    mainObjBld.add("references", refsObjBld);

    return mainObjBld.build().toString();
  }

  /**
   * Input holds a "references" array of objects with engItem and material physical ids. A support
   * core is built for each engItem and paired with its material object, and all pairs go to one
   * bulk apply call. The reply lists engItem, applied and material physical ids for each
   * application that produced an object.
   */
  public String applyCoreMaterialOnEngineeringItems(Context ctx, String jsonIn) throws MatrixException, Exception {
    JsonObjectBuilder mainObjBld = Json.createObjectBuilder();
    JsonArrayBuilder refsObjBld = Json.createArrayBuilder();
    
    JsonObject jObject = ContentCommonUtilities.readJsonObjectFromString(ctx, jsonIn);
    
    String errNoSpecifiedRefs = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", "XEngineer.Alert.ReferenceArrayEmptyInJson");
    String errGeneral = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", "XEngineer.Alert.GenericFailure");
    String errInvalidPhysid = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", "XEngineer.Alert.InvalidPhysicalidInJson");
     
    IOxidService oxidServices       = IdentificationServicesProvider.getOxidService();
    INavBusProvider navBusProvider  = NavigationServicesProvider.getNavBusProvider();   
    
    IMatSupportFactory matSupportFactory     = MaterialBrowseProvider.getMatSupportFactory();   
    IMatApplyFactory matApplyFactory         = MaterialBrowseProvider.getMatApplyFactory();

    JsonArray jsonArray  = jObject.getJsonArray("references");
 
    // An empty array is answered with ERR-EMPTYREFARRAY before any object is built.
    if(jsonArray.size() <= 0 ){
      _log.warn(ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", errNoSpecifiedRefs));
      return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-EMPTYREFARRAY");
    }

    List<Pair<INavBusObject, IMatSupportCore>> ListSupportCore = new ArrayList<Pair<INavBusObject, IMatSupportCore>>();
    
    for(Iterator<JsonValue> iterRefs = jsonArray.iterator(); iterRefs.hasNext();){
        JsonObject element = (JsonObject) iterRefs.next();
        // A missing or empty engItem and a missing or empty material give the same
        // ERR-INVALIDREFPHYID code, so the error does not say which field failed.
        if (!element.containsKey("engItem") || (element.containsKey("engItem") && (ContentCommonUtilities.isNullOrEmpty(element.getString("engItem"))) )){
            _log.error(errInvalidPhysid);
    	    return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-INVALIDREFPHYID");
        }
        if (!element.containsKey("material") || (element.containsKey("material") && (ContentCommonUtilities.isNullOrEmpty(element.getString("material"))) )){
            _log.error(errInvalidPhysid);   
    	    return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-INVALIDREFPHYID");
        }
           
        // Each physical id is turned into an oxid and then into a navigation object that the
        // material services can work with.
        INavBusObject EngObj = navBusProvider.createNavBusObject(
                ctx,
                oxidServices.getOxidFromPid(ctx,
                    element.getString("engItem")
                )
            );          
        INavBusObject MaterialObj = navBusProvider.createNavBusObject(
                ctx,
                oxidServices.getOxidFromPid(ctx,
                    element.getString("material")
                )
            );           
        // When the factory cannot build a support core for the engineering item, the Optional is
        // empty and the entry is skipped without an error, so it is simply absent from the reply.
        MatNavBusContainer matContainer = new MatNavBusContainer(EngObj);
        Optional<IMatSupportCore> optSupportCore = matSupportFactory.CreateSupportCore(ctx ,matContainer);
        if(optSupportCore.isPresent()) {
        	ListSupportCore.add(new Pair<INavBusObject, IMatSupportCore>(MaterialObj,optSupportCore.get()));
        }
    }; 

   	// One bulk call for all pairs; each pair is mapped to the applied object, or to an empty
   	// Optional when nothing was applied.
   	Map<Pair<INavBusObject,IMatSupportCore>,Optional<INavBusObject>> apply_result=matApplyFactory.applyMaterialCoreOnSupport_bulk(ctx ,ListSupportCore);
   	for (Map.Entry<Pair<INavBusObject,IMatSupportCore>,Optional<INavBusObject>> entry : apply_result.entrySet()) {
    	Pair<INavBusObject,IMatSupportCore> materialSupport=entry.getKey();
    	INavBusObject materialobject=materialSupport.getKey();    	
    	Optional<?> supportCore = (materialSupport.getValue().getReference());
    	Optional<INavBusObject> Optionalapplied = entry.getValue();
    	// Only entries where both the support's reference and the applied object are present are
    	// reported, others being left out silently. engItem is read back from the support core's
    	// reference rather than copied from the input.
    	if(supportCore.isPresent() && Optionalapplied.isPresent() ){
    	  String applied_Physicalid =  (((IOxIdentifiable) Optionalapplied.get()).getOxid().getPhysicalid());
          String supp_Physicalid =  (((IOxIdentifiable) supportCore.get()).getOxid().getPhysicalid());
          String mat_Physicalid =  (((IOxIdentifiable) materialobject).getOxid().getPhysicalid());
          JsonObjectBuilder newRefObj = Json.createObjectBuilder();
          newRefObj.add("engItem", supp_Physicalid);
          newRefObj.add("applied", applied_Physicalid);
          newRefObj.add("material", mat_Physicalid);
          refsObjBld.add(newRefObj.build());
    	}
    }    
     
    mainObjBld.add("references", refsObjBld);
    return mainObjBld.build().toString();

  }

  /**
   * Input "references" is a plain array of support physical id strings. For each support with a
   * material, the reply holds engItem and a material object containing all public attributes of
   * that material plus its physicalid.
   */
  public String getAppliedMaterialOnReferences (Context ctx, String jsonIn) throws MatrixException, Exception {
    JsonObjectBuilder mainObjBld = Json.createObjectBuilder();
    JsonArrayBuilder refsObjBld = Json.createArrayBuilder();
    
    String errNoSpecifiedRefs = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", "XEngineer.Alert.ReferenceArrayEmptyInJson");
    String errGeneral = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", "XEngineer.Alert.GenericFailure");
     
    IOxidService oxidServices       = IdentificationServicesProvider.getOxidService();
    INavBusProvider navBusProvider  = NavigationServicesProvider.getNavBusProvider();   
    
    IMatSupportFactory matSupportFactory     = MaterialBrowseProvider.getMatSupportFactory();   
    IAttributesAccess attAccess              = BrowseServicesProvider.getAttributesAccessServices();
    IMatApplyServices matApplyServices       = MaterialBrowseProvider.getMatApplyServices();
    
    JsonObject jObject = ContentCommonUtilities.readJsonObjectFromString(ctx, jsonIn);
    
    JsonArray jsonArray  = jObject.getJsonArray("references");
 
    // An empty array is answered with ERR-EMPTYREFARRAY.
    if(jsonArray.size() <= 0 ){
      _log.warn(ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "setMaterialUsage", "XEngineer", errNoSpecifiedRefs));
      return ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-EMPTYREFARRAY");
    }
          
    List<IMatSupportCore> ListSupportCore = new ArrayList<IMatSupportCore>();
    // getString(i) requires every element to be a string; supports for which no core can be built
    // are dropped without an error.
    for (int i = 0; i < jsonArray.size(); i++) {      
      INavBusObject supportObj = navBusProvider.createNavBusObject(
                    ctx,
                    oxidServices.getOxidFromPid(ctx,
                        jsonArray.getString(i)
                    )
                );
      MatNavBusContainer matContainer = new MatNavBusContainer(supportObj);
      Optional<IMatSupportCore> optSupportCore = matSupportFactory.CreateSupportCore(ctx ,matContainer);
      if(optSupportCore.isPresent()) {
    	  ListSupportCore.add(optSupportCore.get());
      }
    } 
   	// One bulk query for all supports; each core maps to its material, or to an empty Optional
   	// when none is applied.
   	Map<IMatSupportCore,Optional<INavBusObject>> query_result=matApplyServices.queryMaterialCoreFromSupport_bulk(ctx ,ListSupportCore);
   	for (Map.Entry<IMatSupportCore,Optional<INavBusObject>> entry : query_result.entrySet()) {
    	Optional<?> supportCore = ( entry.getKey().getReference());
    	Optional<INavBusObject> Optionalmaterial = entry.getValue();
        if(Optionalmaterial.isPresent() && supportCore.isPresent() ){
    	  JsonObjectBuilder newMaterialObj = Json.createObjectBuilder();
    	  INavBusObject material_obj = Optionalmaterial.get();    	    	   	  
    	  String attrName="";
    	  // Every public attribute of the material becomes a property, with the attribute name as
    	  // key and its string value as value.
    	  for (Map.Entry<IPLMDictionaryPublicAttributeItf, String>attributeentry : attAccess.getAllNavBusPublicAttributes(ctx,material_obj).entrySet()) {
    		  IPLMDictionaryPublicAttributeItf attribute_obj=attributeentry.getKey();
    		  attrName = attribute_obj.getName();
    		  String value = attributeentry.getValue();
    		  attribute_obj.getPrimitive(ctx);
    		
    		newMaterialObj.add(attrName, value);    		
    	  }           	  
          
          String SupportPhysicalid =  (((IOxIdentifiable) supportCore.get()).getOxid().getPhysicalid());
          String materialPhysicalid =  (((IOxIdentifiable) material_obj).getOxid().getPhysicalid());
          // This is added after the attributes, and JsonObjectBuilder.add replaces an existing
          // name, so the physicalid property always ends up holding the material's own physical
          // id.
          newMaterialObj.add("physicalid", materialPhysicalid);
          
          JsonObjectBuilder newRefObj = Json.createObjectBuilder();
          newRefObj.add("engItem", SupportPhysicalid);
          newRefObj.add("material", newMaterialObj);         
          refsObjBld.add(newRefObj.build());
    	}
    }    
     
    mainObjBld.add("references", refsObjBld);
    return mainObjBld.build().toString();

  }

   /**
   * Queries the core material applied on each given support.
   * @param ctx Matrix context
   * @param listOfSupportPhysicalIds physical ids of the supports
   * @return map of support core to the applied material, if any
   * @throws Exception
   */
  final public Map<IMatSupportCore,Optional<INavBusObject>> getAppliedMaterialOnReferences (Context ctx, List<String> listOfSupportPhysicalIds) throws Exception {
    
    IOxidService oxidServices       = IdentificationServicesProvider.getOxidService();
    INavBusProvider navBusProvider  = NavigationServicesProvider.getNavBusProvider();   
    
    IMatSupportFactory matSupportFactory     = MaterialBrowseProvider.getMatSupportFactory();   
    BrowseServicesProvider.getAttributesAccessServices();
    IMatApplyServices matApplyServices       = MaterialBrowseProvider.getMatApplyServices();

    	// Ids for which no support core can be built are left out, so the returned map can hold
    	// fewer entries than there are ids.
    	List<IMatSupportCore> ListSupportCore = new ArrayList<IMatSupportCore>();
    	for (int i = 0; i < listOfSupportPhysicalIds.size(); i++) {      
    		INavBusObject supportObj = navBusProvider.createNavBusObject(
    				ctx,
    				oxidServices.getOxidFromPid(ctx,listOfSupportPhysicalIds.get(i))
    		);
    		MatNavBusContainer matContainer = new MatNavBusContainer(supportObj);
    		Optional<IMatSupportCore> optSupportCore = matSupportFactory.CreateSupportCore(ctx ,matContainer);
    		if(optSupportCore.isPresent()) {
    			ListSupportCore.add(optSupportCore.get());
    		}
    	}
    	return matApplyServices.queryMaterialCoreFromSupport_bulk(ctx ,ListSupportCore);
  }
 
   /**
    * @param ctx   Matrix context
    * @return      TRUE if user has authorization
    */
    public boolean isCommandAuthorized(Context ctx, String command) {
        // A command missing from the map is refused without consulting the authorization options.
        boolean bValue = false;
        
        if (commandToOptionsMap.containsKey(command)) {
            bValue = ContentCommonUtilities.isAuthorizedOptions(ctx, commandToOptionsMap.get(command));
        }
        
        return bValue;
    }
 
  /**
   * Returns a JSON object with four booleans that the client uses to decide which commands to show
   * or enable.
   */
  public String getCommandSettings(Context ctx) {
    
    JsonObjectBuilder settings = Json.createObjectBuilder();

    boolean bTmp = false;

    /*
     *  the enterprise extension is always reported as granted
    */

    settings.add("isGrantedEnterpriseExtension", true);

   
    try {
      // Stays true unless the XENHideNewQuantityOfMaterialCommand expression reads True; if the
      // lookup throws, the command is still reported as authorized.
      bTmp = !isHideNewQuantityOfMaterialCommand(ctx);
    } catch (Exception err) {
      bTmp = true;
    }  
    
    settings.add("materialUsageAuthorization", bTmp);

    try{
      // True when the value text of the ExportLimit expression contains "NoLimit"; a
      // FrameworkException from the lookup reports false.
      String result = MqlUtil.mqlCommand(ctx, "list expression $1 select value", new String[] {"ExportLimit"});
      bTmp = result.contains("NoLimit");
    }catch(FrameworkException e){
      bTmp = false;
    }
   
    settings.add("exportNoLimit", bTmp);
    
    bTmp = true;    // Report Generation is activated
    
    // Reported as false unless isAuthorizedProducts accepts the listed product names.
    if(!ContentCommonUtilities.isAuthorizedProducts(ctx, new String[] {"XES", "RGR", "RGD", "CATRGW_AP"})){
      bTmp = false;
    }    
    settings.add("ActivateReportProducerCommands", bTmp);

    return settings.build().toString();
  }

  /**
   * The expression value is compared case-insensitively with "True"; any other text, including an
   * empty one, yields false, and a MatrixException from the lookup reaches the caller.
   */
  public final static boolean isAlwaysDisplaySpecInTab(Context ctx) throws MatrixException{
    return ("True").equalsIgnoreCase(MqlUtil.mqlCommand(ctx, "list expression $1 select $2 dump", new String[] {"XENShowSpecInInformationPanel", "value"}));
  }

  /**
   * The same check applied to the XENHideNewQuantityOfMaterialCommand expression;
   * getCommandSettings inverts its result.
   */
  public final static boolean isHideNewQuantityOfMaterialCommand(Context ctx) throws MatrixException{
    return ("True").equalsIgnoreCase(MqlUtil.mqlCommand(ctx, "list expression $1 select $2 dump", new String[] {"XENHideNewQuantityOfMaterialCommand", "value"}));
  }

  /**
   * Input is a JSON array of conversion requests, each handled by simpleConversion. A request that
   * throws (non-object element, empty values, bad number) has its stack trace printed and is
   * dropped, and a null result is dropped too, so the output may be shorter than the input without
   * saying which requests failed.
   */
  public String convertValues(Context ctx, String jsonIn) throws MatrixException, ParseException, Exception {
    JsonArray jTmpInp = ContentCommonUtilities.readJsonArrayFromString(jsonIn);

    JsonArrayBuilder jResultBld = Json.createArrayBuilder();//array to hold list of results *per input
    
    jTmpInp.stream().filter(Objects::nonNull).map( n -> { 
      try { return simpleConversion(ctx ,(JsonObject)n);
      } catch (Exception e) { e.printStackTrace();
      }return null; }).filter(Objects::nonNull).forEach(jResultBld::add);

    return jResultBld.build().toString();
  }
  /**
   * Uses 14 as numOfDecimals, which keeps 14 or 15 significant digits depending on where the value
   * falls within its power of ten.
   */
  private static double roundValue(double d) {
    return roundValue(d, 14);
  }
  /**
   * Zero returns early because log10 of zero is negative infinity. Example: 0.30000000000000004
   * gives round(log10) = -1, exp = -15, scaled value 300000000000000, text "300000000000000E-15",
   * result 0.3. Building the mantissa-exponent text lets Double.parseDouble place the decimal
   * point without a second floating multiplication.
   */
  private static double roundValue(double d, int numOfDecimals) {
    if(d==0.0){
      return 0.0;
    }
    long exp = -numOfDecimals+Math.round(Math.log10(Math.abs(d)));
    return Double.parseDouble(Math.round(d/Math.pow(10, exp))+"E"+exp);
  }
  /**
   * converts a measure from one unit to another
   * @param ctx Context
   * @param doubleValue Value to convert
   * @param dimension Name of the dimension which must have the unit 'fromUnitName'
   * @param fromUnitName Original unit of the measure
   * @param toUnitName New unit of the measure
   * @return The new value of the measure
   * @throws Exception On error
   */
  public double convertValue(Context ctx, double doubleValue, String dimension, String fromUnitName, String toUnitName) throws Exception {
    // Unlike simpleConversion, every failure here throws: missing dimension, unknown magnitude or
    // unknown unit.
    if(dimension == null || dimension.isEmpty()){
      throw new Exception("missing dimension input");
    }
    IKweMagnitude magn = KweInterfacesServices.getKweDictionary().findMagnitude(ctx, dimension);
    if(magn == null){
      throw new Exception("dimension not found");
    }
    // Empty unit names are treated as absent, and an absent side is skipped: with no from unit,
    // the input goes straight to to.value.
    fromUnitName = (fromUnitName == null || fromUnitName.isEmpty()) ? null : fromUnitName;
    toUnitName = (toUnitName == null || toUnitName.isEmpty()) ? null : toUnitName;
    
    double result = doubleValue;
    
    IKweUnit[] units = magn.getUnits();
    IKweUnit from = null;
    IKweUnit to = null;
    // nMatches counts requested names not yet found. With from "a" and to "b" it starts at 2, each
    // match lowers it and the loop stops at 0; if "b" is missing it ends at 1 and "unit not found"
    // is thrown. When both names are the same, one unit matches both tests and takes it from 2 to
    // 0. With neither given it is 0 and the value is returned unchanged.
    int nMatches = 0;
    if(fromUnitName != null){
      nMatches++;
    }
    if(toUnitName != null){
      nMatches++;
    }
    for (final IKweUnit unit : units) {
      if(fromUnitName != null && fromUnitName.equals(unit.getName())){
        from = unit;
        nMatches--;
      }
      if(toUnitName != null && toUnitName.equals(unit.getName())){
        to = unit;
        nMatches--;
      }
      if(nMatches <= 0){
        // stop once all requested units are found
        break;
      }
    }
    if(nMatches != 0){
      throw new Exception("unit not found");
    }
    // The value passes through from.convert first and then through to.value; only the result of
    // the to step is rounded.
    if(from != null){
      result = from.convert(result);
    }
    if(to != null){
      result = roundValue( to.value(result));
    }
    
    return result;
  }
  /**
   * The request holds "values" as numeric strings, "dimension", and optional fromUnit and toUnit.
   * It returns a builder echoing the dimension and units, with a "values" array of {from, to}
   * pairs; an empty dimension or an unknown magnitude leaves that array empty instead of failing.
   */
  public JsonObjectBuilder simpleConversion(Context ctx, JsonObject conversionRequest) throws MatrixException, ParseException, Exception {
    if(null == conversionRequest){
      return null;
    }
    
    JsonObjectBuilder conversionBuilder = Json.createObjectBuilder();
    JsonArrayBuilder resultsBuilder = Json.createArrayBuilder();//array to hold list of results

    String errEmptyRefAarray = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "convert", "XEngineer", "XEngineer.Alert.ReferenceArrayEmptyInJson");
    String errGeneral = ContentCommonUtilities.createNlsMsg(ctx, this.getClass().getName(), "convert", "XEngineer", "XEngineer.Alert.GenericFailure");

    JsonArray jsonValues = conversionRequest.getJsonArray("values");

    // An empty values array throws an Exception whose message is an error JSON; through
    // convertValues that request is printed and dropped.
    if(jsonValues.size() <= 0 ){
      _log.warn(errEmptyRefAarray);
      throw new Exception(ContentCommonUtilities.createErrorJsonFromMsg(ctx, errGeneral+"ERR-EMPTYREFARRAY"));
    }
    
    List<String> valuesList = new ArrayList<>();
    for(int i=0; i < jsonValues.size(); i++){
      valuesList.add(jsonValues.getString(i));
    }
    // getString throws when dimension is absent, so a dimension key is required even though an
    // empty value is tolerated below.
    String dimension = conversionRequest.getString("dimension");
    String from = conversionRequest.containsKey("fromUnit") ? conversionRequest.getString("fromUnit") : null;
    String to = conversionRequest.containsKey("toUnit") ? conversionRequest.getString("toUnit") : null;
    
    if(dimension != null && !dimension.isEmpty()){
      IKweMagnitude magn = KweInterfacesServices.getKweDictionary().findMagnitude(ctx, dimension);
      if(magn != null){

        IKweUnit[] units = magn.getUnits();
        IKweUnit fromUnit = null;
        IKweUnit toUnit = null;
        int nMatches = 0;
        if(from != null){
          nMatches++;
        }
        if(to != null){
          nMatches++;
        }
        for (final IKweUnit unit : units) {
          if(from != null && from.equals(unit.getName())){
            fromUnit = unit;
            nMatches--;
          }
          if(to != null && to.equals(unit.getName())){
            toUnit = unit;
            nMatches--;
          }
          if(nMatches <= 0){
            // stop once all requested units are found
            break;
          }
        }
        // A requested unit that is not in the magnitude makes the whole request return null, which
        // convertValues discards.
        if(nMatches != 0){
          return null;
        }

        for (String strValue : valuesList) {
          // A value that is not a number throws NumberFormatException and fails the whole request,
          // including values already converted.
          double value = Double.parseDouble(strValue);
          if(fromUnit != null){
            value = fromUnit.convert(value);
          }
          // Rounding is applied only after the to step, so results converted with only a from unit
          // keep full double precision.
          if(toUnit != null){
            value = toUnit.value(value);
            value = roundValue(value);
          }
          // "%s" formats the double with Double.toString, so 0.3 becomes "0.3" and very small or
          // large values stay in E notation; replacing commas guarantees a dot as decimal
          // separator.
          String strResult = String.format("%s", value).replace(",", ".");
          
          JsonObjectBuilder valuesBuilder = Json.createObjectBuilder();
          valuesBuilder.add("from", strValue);
          valuesBuilder.add("to", strResult);
          resultsBuilder.add(valuesBuilder);
        }
      }
    }
  
    conversionBuilder.add("values", resultsBuilder);
    // The dimension is echoed even when no conversion took place, so the caller can match each
    // result to its request.
    conversionBuilder.add("dimension", dimension);
    if(null != from){
      conversionBuilder.add("fromUnit", from);
    }
    if(null != to){
      conversionBuilder.add("toUnit", to);
    }
     
    return conversionBuilder;
  }
}
