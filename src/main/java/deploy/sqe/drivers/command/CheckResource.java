/*
 * Passes when the resource text, looked up through Resources by the checkResource key, contains
 * the expectedValue parameter as a substring. init is overridden to do nothing.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.Resources;

public class CheckResource extends Command {
	public static final String CHECK_RESOURCE = "checkResource";

	public static final String EXPECTED_VALUE = "expectedValue";

	@Override
	public boolean execute() {
	        String actualValue = Resources.getString(getParameter(CHECK_RESOURCE));
                String expectedValue = getParameter(EXPECTED_VALUE);
                System.out.println("actualValue=" + actualValue);
                System.out.println("expectedValue=" + expectedValue);
                return actualValue.contains(expectedValue);
	}

	public static CheckResource getInstance() {
		return new CheckResource();
	}

        @Override
    public void init() {

    }
}
