/*
 * Button for the first demo choice, identified by the key button.start_demo and given no display
 * name.
 */
package solvato;

final class DemoButton extends SkinnableButton
{
	 	DemoButton(DemoDialog owner)
	   {
	   	
	   }

     @Override
     public String getId()
     {
     	return  "button.start_demo";
     }

     @Override
     public String getDisplayName()
     {return null;
     	
     }
}
