/*
 * Stores repository components in one table keyed by type and name, and reads them back. Every
 * query goes through run, which borrows a session from persistent pool 2 and always releases it.
 * list turns the selected rows into plain ReposEntity objects. load and loadAll copy those rows
 * into new instances of the calling subclass, so a typed retrieve returns its own class.
 * Subclasses that hold Java source compile it with compile and then record the result with
 * setCompiled.
 */
package Server.RepositoryServices;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;
import PrineVel.PersistentServices.PersistentSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * A deployed component in the repository (session pool 2): its type, name, version, XML and the
 * components it needs ("Type:Name" separated by ';').
 */
public class ReposEntity {

	public static final String TABLE = "CxReposComponents";
	/**
	 * The compiled column is not set by store, so each new row starts at 0 until setCompiled marks
	 * it 1.
	 */
	public static final String CREATE = "create table " + TABLE + " (componentType varchar(40) not null,"
		+ " componentName varchar(255) not null, version varchar(40), xmlText clob, prerequisites varchar(4000),"
		+ " compiled int default 0, primary key (componentType, componentName))";

	protected String type;
	protected String name;
	protected String version;
	protected String xml;
	protected String prerequisites;
	/**
	 * Set only by the last call to compile on this instance; a copy made by load starts out false.
	 */
	private boolean compileSucceeded;

	protected ReposEntity(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getEntityName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getPrerequisites() {
		return prerequisites;
	}

	/** Stores a component, replacing the one of that type and name. */
	public static void store(String type, String name, String version, String xml, String prerequisites)
			throws RepositoryException {
		// Replacing works by deleting and re-inserting the row. This also resets compiled to 0, so
		// a changed component must be compiled and marked again.
		run("delete from " + TABLE + " where componentType = ? and componentName = ?", type, name);
		run("insert into " + TABLE + " (componentType, componentName, version, xmlText, prerequisites)"
			+ " values (?, ?, ?, ?, ?)", type, name, version, xml, prerequisites);
	}

	/** The stored components of the type (all types for null), by name. */
	public static List<ReposEntity> list(String type) throws RepositoryException {
		List<ReposEntity> found = new ArrayList<>();
		// With a null type there is no where clause and no parameter, so every type comes back. In
		// both cases rows are ordered by componentName.
		for (CxVector row : run("select componentType, componentName, version, xmlText, prerequisites from " + TABLE
				+ (type == null ? "" : " where componentType = ?") + " order by componentName", type == null ? new Object[0] : new Object[] {type})) {
			// Rows become plain ReposEntity objects whatever their type; load and loadAll turn
			// them into subclass instances.
			ReposEntity e = new ReposEntity((String) row.get(0));
			e.name = (String) row.get(1);
			e.version = (String) row.get(2);
			e.xml = (String) row.get(3);
			e.prerequisites = (String) row.get(4);
			found.add(e);
		}
		return found;
	}

	/** This entity filled from the stored component of its type and that name. */
	protected <T extends ReposEntity> T load(String name) throws RepositoryException {
		// A linear, case-sensitive scan of all rows of the type; no lookup is done by key.
		for (ReposEntity e : list(type))
			if (e.name.equals(name))
				return copy(e);
		throw new RepositoryException(CxContext.msgs.generateMsg(2808, 6, name));
	}

	/** Every stored component of this entity's type. */
	protected Enumeration loadAll() throws RepositoryException {
		List<ReposEntity> all = new ArrayList<>();
		for (ReposEntity e : list(type))
			all.add(copy(e));
		return Collections.enumeration(all);
	}

	@SuppressWarnings("unchecked")
	private <T extends ReposEntity> T copy(ReposEntity e) throws RepositoryException {
		try {
			// Uses the subclass's no-argument constructor, which sets the type. That is why the
			// type is not copied, and why a subclass without such a constructor makes load fail
			// with a RepositoryException.
			ReposEntity c = getClass().getDeclaredConstructor().newInstance();
			c.name = e.name;
			c.version = e.version;
			c.xml = e.xml;
			c.prerequisites = e.prerequisites;
			return (T) c;
		} catch (ReflectiveOperationException ex) {
			throw new RepositoryException(CxContext.msgs.generateMsg(2808, 6, e.name, ex.toString()));
		}
	}

	/** Records in the repository that the stored component is compiled. */
	protected void setCompiled() {
		try {
			// Failure is only logged, so the caller cannot tell whether the flag was written.
			run("update " + TABLE + " set compiled = 1 where componentType = ? and componentName = ?", type, name);
		} catch (RepositoryException e) {
			CxContext.log.logMsg(e.getExceptionObject());
		}
	}

	/**
	 * Compiles the source with the JDK's compiler and puts the class of its name at classFile.
	 * Returns the compiler's output, a line per problem ("file:line: error: text" or "warning").
	 */
	protected Enumeration compile(File source, File classFile) throws InterchangeExceptions {
		// Reset first, so a compile that throws or fails leaves the flag false.
		compileSucceeded = false;
		List<String> lines = new ArrayList<>();
		try {
			Path out = Files.createTempDirectory("compile");
			JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
			DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
			StandardJavaFileManager files = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
			if (!source.isFile())
				throw new RepositoryException(CxContext.msgs.generateMsg(2818, 6, source.getPath(), "no source file"));
			// Classes go to a fresh temporary directory, not straight to classFile, so a failed
			// compile never overwrites the class already in place.
			boolean ok = javac.getTask(null, files, diagnostics, List.of("-d", out.toString(), "-proc:none", "-Xlint:all"), null,
				files.getJavaFileObjects(source)).call();
			// NOTE diagnostics are shown as "note" and every kind other than ERROR or NOTE as
			// "warning". A diagnostic with no position shows line -1.
			for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics())
				lines.add(source.getName() + ":" + d.getLineNumber() + ": "
					+ (d.getKind() == Diagnostic.Kind.ERROR ? "error" : d.getKind() == Diagnostic.Kind.NOTE ? "note" : "warning")
					+ ": " + d.getMessage(null));
			try (Stream<Path> walk = Files.walk(out)) {
				// The whole output tree is searched, because a source with a package statement
				// puts its class under package folders. The first file with classFile's name is
				// taken.
				Path compiled = walk.filter(p -> p.getFileName().toString().equals(classFile.getName())).findFirst().orElse(null);
				// The class is copied only when javac reports success and the class was found.
				// Only then is compileSucceeded set.
				if (ok && compiled != null) {
					Files.copy(compiled, classFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
					compileSucceeded = true;
				}
			}
		} catch (IOException e) {
			throw new RepositoryException(CxContext.msgs.generateMsg(3002, 6, name, e.toString()));
		}
		return Collections.enumeration(lines);
	}

	public boolean getCompileSucceeded() {
		return compileSucceeded;
	}

	/** Runs the statement on a repository session; the rows it selects. */
	private static List<CxVector> run(String sql, Object... values) throws RepositoryException {
		PersistentSession s = null;
		try {
			// Every repository statement uses pool 2.
			s = EngineGlobals.getPersistentSession(2);
			CxVector params = new CxVector();
			Collections.addAll(params, values);
			s.executeImmediate(sql, params);
			List<CxVector> rows = new ArrayList<>();
			while (s.hasMoreElements())
				rows.add((CxVector) s.nextElement());
			return rows;
		} catch (InterchangeExceptions e) {
			throw new RepositoryException(e.getExceptionObject());
		} finally {
			// Released in finally, so the session goes back to the pool on success and on failure.
			if (s != null)
				s.release();
		}
	}
}
