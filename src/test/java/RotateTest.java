import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import static org.junit.Assert.assertEquals;

public class RotateTest extends GameHarness
{
	// On a canvas wider than the 360 px view, a touch at (x, y) lands at (360 - y, x).
	@Test
	public void touchesOnAWideCanvasAreRotated() throws InterruptedException
	{
		openMenu();
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 640, 360));
		// as the host does when its window turns: the new size, then the canvas shown again
		MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
		canvas.showNotify();
		int y = rowY(1);
		tap(y, 360 - 180);
		assertEquals(1, SnakesCanvas.menuPage);
	}
}
