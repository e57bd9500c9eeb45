/*
 * Mirrors a BondTemplate for XML and holds its three lists of rule template ids as
 * semicolon-joined strings. getObject splits each string back into a Vector and builds a new
 * BondTemplate.
 */
package code.model.reader.xmlobjects;

import code.model.structure.BondTemplate;
import code.model.utils.Functions;

import java.util.Vector;

public class XMLBondTemplate{

	public String id;
	
	public String blockRuleTemplateIds;
	public String dropRuleTemplateIds;	
	public String addRuleTemplateIds;
	
	/**
	 * The other constructor appends to these fields, so they must start empty; appending to null
	 * would give text that begins with "null".
	 */
	public XMLBondTemplate(){
		blockRuleTemplateIds = "";
		dropRuleTemplateIds = "";
		addRuleTemplateIds = "";
	}

	public XMLBondTemplate(BondTemplate in){
		this();
		
		id = in.getId();
		Vector temp = in.getBlockRuleTemplates();
		// The separator goes before every id except the first, so ids a and b become "a;b". The
		// same pattern is used for the other two lists. An id must not contain ';', or it is read
		// back as two ids.
		for(int i=0;i<temp.size();i++){
			if(i!=0) blockRuleTemplateIds+=";";
			blockRuleTemplateIds+=(String)temp.elementAt(i);
		}
		temp = in.getDropRuleTemplates();
		for(int i=0;i<temp.size();i++){
			if(i!=0) dropRuleTemplateIds+=";";
			dropRuleTemplateIds+=(String)temp.elementAt(i);	
		}
		temp = in.getAddRuleTemplates();
		for(int i=0;i<temp.size();i++){
			if(i!=0) addRuleTemplateIds+=";";
			addRuleTemplateIds+=(String)temp.elementAt(i);	
		}

	}
	
	public BondTemplate getObject(){
	
		BondTemplate out = new BondTemplate(id);
		
		String[] temp = Functions.split(';',blockRuleTemplateIds);
		Vector ruleStrings = new Vector();
		for(int i=0;i<temp.length;i++){
			ruleStrings.addElement(temp[i]);
		}
		out.setBlockRuleTemplates(ruleStrings);
		
		temp = Functions.split(';',dropRuleTemplateIds);
		ruleStrings = new Vector();
		for(int i=0;i<temp.length;i++){
			ruleStrings.addElement(temp[i]);
		}
		out.setDropRuleTemplates(ruleStrings);
		
		temp = Functions.split(';',addRuleTemplateIds);
		ruleStrings = new Vector();
		for(int i=0;i<temp.length;i++){
			ruleStrings.addElement(temp[i]);
		}
		out.setAddRuleTemplates(ruleStrings);
		
		return out;
	}

}
