/*
 * Button for the second demo choice, identified by the key button.start_basic_demo and given no
 * display name.
 */
package solvato;

final class BasicDemoButton extends SkinnableButton
{
	 	BasicDemoButton(DemoDialog owner)
	   {
	   	
	   }

     @Override
     public String getId()
     {
     	return  "button.start_basic_demo";
     }

     @Override
     public String getDisplayName()
     {return null;
     	
     }
}
