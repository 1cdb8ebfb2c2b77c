package pelranix.model;

/**
 * This exception is thrown to indicate that running application or user cannot
 * read or write from temporary folder.
 *
 */
public class TmpFileAccessException extends RuntimeException
{

	public TmpFileAccessException(String message)
	{
		super(message);
	}

	public TmpFileAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Detail text comes from the model messages bundle rather than from the cause's own message.
	 */
	public TmpFileAccessException(Throwable cause)
	{
		super(ModelUtil.MESSAGES_BUNDLE.getString("model.tmpFileAccessFailure"), cause);
	}

}
