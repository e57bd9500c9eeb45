/*
 * Mirrors a RuleTemplate for XML. The if and then clauses are stored as semicolon-joined strings,
 * and probabilities and times as parallel Lists of Float. getObject splits and unpacks these into
 * a new RuleTemplate.
 */
package code.model.reader.xmlobjects;

import code.model.structure.RuleTemplate;
import code.model.utils.Functions;

import neuroml.core.List;

public class XMLRuleTemplate{

	public String id;
	public String action;
	public String ifClause;
	public String thenClause;
	
	public List probabilities;
	public List times;
	
	public XMLRuleTemplate(){
		id = "";
		action = "";
		ifClause = "";
		thenClause = "";
		probabilities = new List();
		times = new List();
	}
	
	public XMLRuleTemplate(RuleTemplate in){
				
		id = in.getId();
		action = in.getAction();
		String[] temp = in.getIfClause();
		ifClause = "";
		for(int i=0;i<temp.length;i++){
			if(i!=0) ifClause+=";";
			ifClause+=temp[i];
		}
		temp = in.getThenClause();
		thenClause = "";
		for(int i=0;i<temp.length;i++){
			if(i!=0) thenClause+=";";
			thenClause+=temp[i];
		}		
		probabilities = new List();
		times = new List();
		float[] temp2 = in.getProbabilities();
		float[] temp3 = in.getTimes();
		// The loop counts probabilities only, so getTimes must return at least as many values or
		// indexing throws.
		for(int i=0;i<temp2.length;i++){
			probabilities.add(new Float(temp2[i]));
			times.add(new Float(temp3[i]));
		}
	}

	public RuleTemplate getObject(){

		RuleTemplate out = new RuleTemplate(id);
	
		String[] temp = Functions.split(';',ifClause);
		String[] temp2 = Functions.split(';',thenClause);
		out.setRule(action, temp, temp2);
		
		Object[] temp3 = probabilities.toArray();
		Object[] temp4 = times.toArray();
		
		// Takes the shorter list so that the pairs stay aligned; with 3 probabilities and 2 times,
		// size is 2 and the third probability is dropped.
		int size = temp3.length > temp4.length ? temp4.length : temp3.length;
		
		float[] temp5 = new float[size];
		float[] temp6 = new float[size];
		for(int i=0;i<size;i++){
			temp5[i] = ((Float)temp3[i]).floatValue();
			temp6[i] = ((Float)temp4[i]).floatValue();
		}
		
		out.setProbabilities(temp5);
		out.setTimes(temp6);
		
		return out;
	}
	
}
