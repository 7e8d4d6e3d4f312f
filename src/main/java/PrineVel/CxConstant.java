package PrineVel;

/** Work directories, relative to the user's home directory. */
public class CxConstant {

	public static final String EXPORT_WORK_DIRECTORY = "repository/export";
	public static final String COLLAB_T_MSGS_DIRECTORY = "collaborations/messages";
	public static final String DLM_MSGS_DIRECTORY = "DLMs/messages";
}
