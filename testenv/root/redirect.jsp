<%-- Sends the browser on to the URL given as the query string (a jnlp: link, JAVAWS_BY_BROWSER). --%>
<% response.sendRedirect(request.getQueryString()); %>
