/*
 * Holds a bond template's ID and three Vectors for its block, drop and add rule templates, which
 * start empty. Setters replace a Vector with the caller's object and getters return the stored
 * Vector itself, so changes made through either reach the template.
 */
package code.model.structure;

import java.util.Vector;

public class BondTemplate
{
	 private String id;
     
     Vector blockRuleTemplates;
     Vector dropRuleTemplates;
     Vector addRuleTemplates;
  

     
     public BondTemplate(String newId)
     {
             id = newId;
             blockRuleTemplates = new Vector();
             dropRuleTemplates = new Vector();
             addRuleTemplates = new Vector();
     }
     
     public String getId()
     {
          return id;
     }
     
     public void setId(String newId)
     {
          id = newId;
     }
     
     public void setBlockRuleTemplates(Vector ruleList)
     {
          blockRuleTemplates = ruleList;
     }
     
     public Vector getBlockRuleTemplates()
     {
          return blockRuleTemplates;
     }
             
     public void setDropRuleTemplates(Vector ruleList)
     {
          dropRuleTemplates = ruleList;
     }
     
     public Vector getDropRuleTemplates()
     {
          return dropRuleTemplates;
     }
     
     public void setAddRuleTemplates(Vector ruleList)
     {
          addRuleTemplates = ruleList;
     }
     
     public Vector getAddRuleTemplates()
     {
          return addRuleTemplates;
     }
       
   
     
     /**
      * Used as the display text: the ID followed by the BondTemplate label.
      */
     public String toString()
     {
     	return id + " (BondTemplate)";
     }
}
