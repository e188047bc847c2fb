/*
 * Builds the demo dialog's card content on load: a language-specific background and two image
 * buttons at fixed positions. The first button leads to DemoListener (result 1) and the second to
 * BasicDemoListener (result 2). It configures owner.demoCard, which DemoDialog sets to this panel.
 */
package solvato;

import java.awt.Cursor;
import java.net.URL;

final class DemoCardPanel extends LoadingPanel
{
   
	private DemoDialog owner;

	DemoCardPanel(DemoDialog y)
	{
		super();
		
		owner = y;
	}
		
	@Override
	final protected void loadContent()
		{
			
			SkinPanelUI sui = new SkinPanelUI();
			// owner.language is only de or en, so this picks, for example, demo_bafree_bg_en.png.
			final URL url = getClass().getResource("/res/pics/main/demo_bafree_bg_" + owner.language  + ".png");
			sui.backgroundUrl = url;
			
			owner.demoCard.setUI(sui);
		
			// With a null layout the buttons keep the coordinates set below: the left one at x 31
			// and the right one at x 250, both at y 99.
			owner.demoCard.setLayout(null);
			DemoButton button1 = new DemoButton(owner);
			button1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			
			button1.addActionListener(new DemoListener(owner));
	
			ImageButtonUI biu =new ImageButtonUI();
			URL url1 = owner.getClass().getResource("/res/pics/main/b_demo_start_"+owner.language+".png");
			// The same image serves as both the normal and the pressed state.
			biu.normalUrl = url1;
			url1 = owner.getClass().getResource("/res/pics/main/b_demo_start_"+owner.language+".png");
			
			biu.pressedUrl = url1;
			button1.setUI(biu);
			button1.setLocation(31,99);
			
			owner.demoCard.add(button1);
	
			
			BasicDemoButton button2 = new BasicDemoButton(owner);
			button2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			button2.addActionListener(new BasicDemoListener(owner));
			
			ImageButtonUI biu2 =new ImageButtonUI();
			URL url2 = owner.getClass().getResource("/res/pics/main/b_demo_bafree_"+owner.language+".png");
			biu2.normalUrl = url2;
			url2 = owner.getClass().getResource("/res/pics/main/b_demo_bafree_"+owner.language+".png");
			
			biu2.pressedUrl = url2;
			button2.setUI(biu2);
		
			button2.setLocation(250,99);
			
			owner.demoCard.add(button2);
		
			System.out.println("card1.getHeight() xx= "  + owner.demoCard.getSize());
			
			
		}
}
