/*
 * Records one component for a report: its name and type, and optionally versions, a result code
 * and message, any compile problems and its prerequisites. It also converts itself into an
 * XmlArtifact entry for the repository summary.
 */
package PrineVel.metadata.model;

import PrineVel.metadata.CompileException;

import com.ibm.btools.entity.RepositoryAPI.XmlArtifact;

import java.io.Serializable;
import java.util.List;

/** A component as a report lists it: name, type, versions, result code and message. */
public class Artifact implements Serializable {

	private final String name;
	private final String type;
	/**
	 * Both versions stay "*v" unless the six-argument constructor sets them.
	 */
	private String version = "*v";
	private String structureVersion = "*v";
	private int errorCode;
	private String errorMessage;
	/**
	 * Null until setCompileProblems is called; the getter returns the list it was given.
	 */
	private List<CompileException> compileProblems;
	private String prerequisites;

	public Artifact(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public Artifact(String name, String type, String version, String structureVersion, int code, String message) {
		this(name, type);
		this.version = version;
		this.structureVersion = structureVersion;
		this.errorCode = code;
		this.errorMessage = message;
	}

	public Artifact(ComponentInfo info, boolean unused) {
		this(info.getComponentName(), info.getComponentType());
	}

	public String getComponentName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getComponentType() {
		return type;
	}

	public String getStructureVersion() {
		return structureVersion;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setCompileProblems(List<CompileException> compileProblems) {
		this.compileProblems = compileProblems;
	}

	public List<CompileException> getCompileProblems() {
		return compileProblems;
	}

	/** The components this one needs, "Type:Name" separated by ';'. */
	public void setPrerequisites(String prerequisites) {
		this.prerequisites = prerequisites;
	}

	/** The entry of this artifact in the repository summary (META-INF/ReposDependency.xml). */
	public XmlArtifact toXmlArtifact() {
		// Only the name, type, version and prerequisites go into the entry, and prerequisites is
		// null unless it was set; the structure version, code, message and problems are left out.
		return new XmlArtifact(name, type, version, prerequisites);
	}
}
