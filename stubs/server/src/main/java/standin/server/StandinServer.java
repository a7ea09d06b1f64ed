/*
 * Stand-in for the host platform's web server: embedded Tomcat (engine Catalina) with one web
 * application that serves each JAX-RS application of the project at its @ApplicationPath through
 * Jersey, and the platform web services that the export calls back (PlatformServices).
 * Settings (system properties): standin.port (8080), standin.contextPath (/3dspace),
 * standin.user (the default user, Creator), standin.data (another data file for the store).
 */
package standin.server;

import com.lanvebex.content.rest.v1.common.ContentWebServiceModeler;
import com.lanvebex.content.rest.v1.common.ParameterizationWebServiceModeler;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

public final class StandinServer {

    private StandinServer() {
    }

    /** The JAX-RS applications of the project. */
    static final List<Class<? extends ModelerBase>> APPLICATIONS = List.of(ParameterizationWebServiceModeler.class,
            ContentWebServiceModeler.class);

    public static Tomcat start(int port, String contextPath) throws Exception {
        Tomcat tomcat = new Tomcat();
        File base = Files.createTempDirectory("standin-tomcat").toFile();
        base.deleteOnExit();
        tomcat.setBaseDir(base.getAbsolutePath());
        tomcat.getEngine().setName("Catalina");
        tomcat.setPort(port);
        tomcat.getConnector();
        Context webapp = tomcat.addContext(contextPath, base.getAbsolutePath());
        for (Class<? extends ModelerBase> application : APPLICATIONS) {
            String path = application.getAnnotation(ApplicationPath.class).value();
            String name = application.getSimpleName();
            Tomcat.addServlet(webapp, name, new ServletContainer(ResourceConfig.forApplicationClass(application)));
            webapp.addServletMappingDecoded(path + "/*", name);
        }
        Tomcat.addServlet(webapp, "platform", new PlatformServices());
        for (String path : PlatformServices.PATHS) {
            webapp.addServletMappingDecoded(path, "platform");
        }
        tomcat.start();
        return tomcat;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("standin.port", "8080"));
        String contextPath = System.getProperty("standin.contextPath", "/3dspace");
        Tomcat tomcat = start(port, contextPath);
        System.out.println("Stand-in host serving http://localhost:" + port + contextPath + " (default user "
                + System.getProperty("standin.user", "Creator") + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                tomcat.stop();
            } catch (LifecycleException e) {
                // stopping anyway
            }
        }));
        tomcat.getServer().await();
    }
}
