/*
 * Stores a rule's action and if/then clauses along with the probability settings that Rule reads
 * through getProbabilityAtTime. The probability is either a fixed value when manual is set, or a
 * piecewise-linear curve defined by the times array and the probabilities array.
 */
package code.model.structure;

public class RuleTemplate {
  
  private String id;

  String action;
  String[] ifClause;
  String[] thenClause;

  float probability;
  float[] probabilities;
  float[] times;          // times at which the matching probabilities apply
  boolean manual;         // use the fixed probability instead of the time curve
  

  public RuleTemplate(String id) {
    
    this.id = id;
    action = "";
    ifClause = new String[0];
    thenClause = new String[0];
    
    probability = 0f;
    manual = false;
    probabilities = new float[0];
    times = new float[0];
    
  }


  public void setProbability(float probability) {
    this.probability = probability;
  }

  public void setManual(boolean manual) {
    this.manual = manual;
  }
  
  
  public String getId() {
    return id;
  }

  
  public void setId(String id) {
    this.id = id;
  }

  public String getAction() {
    return(action);
  }
  
  public String[] getIfClause() {
    return(ifClause);
  }
  
  public String[] getThenClause() {
    return(thenClause);
  }
  
  
  public void setRule(String action, String[] ifClause, String[] thenClause) {
    
    this.action = action;
    this.ifClause = ifClause;
    this.thenClause = thenClause;
    
  }
 
  
  /**
   * A negative time gives 0, and a time before the first point, or an empty times array, gives 1.
   * At or after the last point it gives the last probability, and between points it interpolates.
   * For example, times {0, 10} with probabilities {0.2, 0.6} at time 5 gives timetip 1, range 10,
   * timerel 5, prange 0.4, result 0.4. probabilities must be at least as long as times.
   */
  public float getProbabilityAtTime(float time) {
    
    if (manual)
      return(probability);
    else {
      if (time < 0f) 
        return(0f);
      else {
        int timetip = 0;
        // Counts the time points at or before the given time, which assumes times is sorted in
        // ascending order.
        for (int i=0; i<times.length && times[i] <= time; i++) {
          timetip++;
        }
        if (timetip == 0) {
          return(1f);
        }
        else if (timetip==times.length) {
          return(probabilities[times.length - 1]);
        }
        // linear interpolation between the surrounding time points
        float range = times[timetip] - times[timetip - 1];
        float timerel = time - times[timetip - 1];
        float prange = probabilities[timetip] - probabilities[timetip - 1];
        float prob = prange * (timerel/range) + probabilities[timetip - 1];
        return(prob);
      }
    }
  }
    
    
  public void setProbabilities(float[] probabilities) {
    this.probabilities = probabilities;
  }
  
  public void setTimes(float[] times) {
    this.times = times;
  }
  
  public float[] getProbabilities() {
    return probabilities;
  }
  
  public float[] getTimes() {
    return times;
  }
  
  
  public String toString() {
    
    return(id + " (RuleTemplate)");
    
  }

}
