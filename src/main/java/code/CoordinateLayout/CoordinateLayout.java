package code.CoordinateLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays out each component in the rectangle given by its Coordinate, scaled so that maxCoord spans
 * the container's area inside its insets.
 */
public class CoordinateLayout implements LayoutManager2
{
   int horizontalPadding, verticalPadding;    //Padding between elements
   Hashtable coordHash;                       //Hash from components to their coordinates
   Dimension maxCoord;                        //The largest coordinate

   /**Creates a new Coordinate Layout.
    * @param maxCoordinate The largest coordinate a component will require.
    * @param horizontalPadding The horizontal gap to be left between components.
    * @param verticalPadding The vertical gap to be left between components.
    */   
   public CoordinateLayout(Dimension maxCoordinate, int horizontalPadding, int verticalPadding)
   {
      this.horizontalPadding = horizontalPadding;
      this.verticalPadding = verticalPadding;
      coordHash = new Hashtable();
      // Copied so that later changes to the caller's Dimension do not change the scaling.
      maxCoord = new Dimension(maxCoordinate);
   }
   
   /**Not used.*/
   public void addLayoutComponent(String ignore, Component comp) {}
   
   /**Removes a component from the layout.*/
   public void removeLayoutComponent(Component comp)
   {
      coordHash.remove(comp);
   }
   
   /**Returns the preferred size of the container. 
    * Not useful for CoordinateLayout.
    */
   public Dimension preferredLayoutSize(Container parent)
   {
      // Asks for as much room as the container will give, since positions depend only on the
      // container's size.
      int infin = Integer.MAX_VALUE;
      return new Dimension(infin,infin);
   }
  
   /**Returns the minimum size of the container. 
    * Not useful for CoordinateLayout.
    */
   public Dimension minimumLayoutSize(Container parent)
   {
      return new Dimension(0,0);
   }

   /**Sizes the components.*/
   public void layoutContainer(Container parent)
   {
      // Holding the tree lock keeps the component list fixed while it is walked.
      synchronized(parent.getTreeLock())
      {
         Dimension parent_size;
         Insets parent_insets;
         int num_kids = parent.getComponentCount();
         if(num_kids == 0) return;
         
         parent_size = parent.getSize();
         parent_insets = parent.getInsets();

         // The padding is added back because each component's width has the padding taken off.
         // Example: width 400, no insets, padding 4, maxCoord width 4 gives scaleX 101; a
         // component at x1 3 with width 1 gets x 303 and width 97, ending exactly at 400.
         float scaleX = (float)
             ((parent_size.width-parent_insets.right-parent_insets.left+horizontalPadding)
            / maxCoord.getWidth());

         float scaleY = (float)
             ((parent_size.height-parent_insets.top-parent_insets.bottom+verticalPadding)
            / maxCoord.getHeight());

         for(int k=0; k<num_kids; k++)
         {
            Component current = parent.getComponent(k);
            // Every child must have been added with a Coordinate constraint; otherwise coord is
            // null and the next line throws a NullPointerException.
            Coordinate coord = (Coordinate) coordHash.get(current);

            // Casts truncate, and a width or height goes negative when the scaled span is smaller
            // than the padding.
            current.setBounds(parent_insets.left+ (int)(coord.x1() * scaleX),
                              parent_insets.top+ (int)(coord.y1() * scaleY),
                              (int)(coord.getWidth()*scaleX)-horizontalPadding,
                              (int)(coord.getHeight()*scaleY)-verticalPadding);
         }
      }
   }
   
   /**Adds a component to the layout.
    * @param comp The componet to be added.
    * @param constraints These must be supplied as an object of type Coordinate. */
   public void addLayoutComponent(Component comp, Object constraints)
   {
      // Constraints that are not a Coordinate throw a ClassCastException; a null constraint is
      // rejected by Hashtable.put.
      addToHash(comp, (Coordinate) constraints);
   }

   /**Returns the alignment of the components within the container in the x direction.
    * This is always 0.5. This is required by the LayoutManager interface.
    */
   public float getLayoutAlignmentX(Container target)
   {return 0.5f;}
   
   /**Returns the alignment of the components within the container in the y direction.
    * This is always 0.5. This is required by the LayoutManager interface.
    */
   public float getLayoutAlignmentY(Container target)
   {return 0.5f;}

   /**This is required by the LayoutManager interface. 
    * But, since it is not required by CoordinateLayout, it is not used.
    */
   public void invalidateLayout(Container target) {}
   
   /**This is required by the LayoutManager interface. 
    * But, since it is not required by CoordinateLayout, it is not used.
    */
   public Dimension maximumLayoutSize(Container target)
   {
      int infin = Integer.MAX_VALUE;
      return new Dimension(infin,infin);
   }
   
   /**Adds a component and its coordinates to the internal hash table.*/
   public void addToHash(Component key, Coordinate coord)
   {
      coordHash.put(key, coord);
   }
}
